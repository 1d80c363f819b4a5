/*
 * Wraps the shop's server calls for brands and stores, coupons, adverts, account balance and
 * bills, notices, tax records, payments, locations and background music, with one public method
 * per call. Nearly every method builds a map of string parameters, picks a relative endpoint path
 * and a pair of integer codes, and passes them to a NetRequest. The callback's onSuccess turns the
 * reply's resultCode field into the value for that call, or returns null when the reply carries
 * nothing needed. Requests go out through NetRequest's get, post or upLoad; upLoad also takes a
 * map from form field name to local file path. getAddress alone builds a Volley CustomRequest on
 * the shared RequestQueue and reports through sendMessage with the GET_ADDR codes. Many methods
 * reuse small code pairs such as 0 and 1, while the named constants near the end hold 768 to 783.
 */
package com.privavo.shop.mode;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.bean.AdvertBean;
import com.privavo.shop.bean.Group;
import com.privavo.shop.util.BitmapUtil;
import com.privavo.shop.util.GSONUtils;
import com.privavo.shop.util.StringUtils;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.AccoutInfo;
import com.privavo.shop.vo.AddressVo;
import com.privavo.shop.vo.AdvertDetailsVo;
import com.privavo.shop.vo.AdvertOrderVo;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.AdvertVo;
import com.privavo.shop.vo.BillVo;
import com.privavo.shop.vo.BranchAddressVo;
import com.privavo.shop.vo.BranchManageVo;
import com.privavo.shop.vo.CouponsVo;
import com.privavo.shop.vo.MarketItemVo;
import com.privavo.shop.vo.MarkingVo;
import com.privavo.shop.vo.MusicVo;
import com.privavo.shop.vo.NoticeVo;
import com.privavo.shop.vo.PromotionVo;
import com.privavo.shop.vo.StampsVo;
import com.privavo.shop.vo.WxPayInfo;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.privavo.shop.volley.toolbox.CustomRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class keeps no per-request state in fields, so one shared instance can serve every caller.
 * sendMessage, used only by getAddress, is not declared here, so it comes from VolleyModule or one
 * of its ancestors.
 */
public class HomeModule extends VolleyModule {
    /**
     * Public and not final, so code elsewhere can replace or clear the shared instance;
     * getInstance builds a new one whenever it finds the field null.
     */
    public static HomeModule instance;

    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call while the field stays non-null.
     */
    public static HomeModule getInstance() {
        if (instance == null) {
            instance = new HomeModule();
        }
        return instance;
    }

    /**
     * 拼团成功订单详情页
     **/
    public void successGroup(Handler handler, String groupId) {
        // Besides the token and group id, this call sends source=android. The code pair 2 and 3 is
        // also used by groupDetails, getMarketingList and addPayrecord.
        HashMap<String, String> parms = new HashMap<>();
        // Authenticated calls send the PrivaVo uid under the key token. getAddressAll and
        // getAddress send none.
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("source", "android");
        parms.put("groupId", groupId);
        String url = "group/detail";
        NetRequest netRequest = new NetRequest(handler, url, parms, 2, 3);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // The value is read only to require that it exists: getString throws JSONException
                // when resultCode is missing or JSON null. Otherwise the callback returns null, so
                // a successful call yields no payload.
                jObject.getString("resultCode");
                return null;

            }
        });
    }


    /**
     * 获取拼团列表
     **/
    public void groupDetails(Handler handler, String groupId) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("groupId", groupId);
        String url = "order/groupDetail";
        NetRequest netRequest = new NetRequest(handler, url, parms, 2, 3);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // getJSONArray, unlike the optJSONArray used by most methods here, throws
                // JSONException when resultCode is missing or not an array, instead of passing
                // null on to the parser. GSONUtils then maps each element to a Group.
                JSONArray resultCode = jObject.getJSONArray("resultCode");
                List<Group> groups = GSONUtils.parseArrayJson(Group.class, resultCode);
                return groups;
            }
        });
    }



    /**
     * 获取品牌列表
     */
    public void getBranchList(Handler handler) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        String url = "marketing/brand/list";
        // No paging parameters are sent, only the token. Codes 0 and 1 are the pair shared by many
        // of the methods below.
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // optJSONArray returns null when resultCode is absent or is not an array, and in
                // that case JsonUtil.jsonToBranch receives null.
                JSONArray jsonArray = jObject.optJSONArray("resultCode");
                ArrayList<BranchManageVo> jsonToBranch = JsonUtil.jsonToBranch(jsonArray);
                return jsonToBranch;
            }
        });
    }

    /**
     * 获取品牌详情
     */
    public void getBranchDetail(Handler handler, String storeId) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("storeId", storeId);
        // Uses the query-string style path (?mod=...&act=...) instead of a slash path, as several
        // other methods below do.
        String url = "?mod=store&act=detail";
        NetRequest netRequest = new NetRequest(handler, url, parms, 5, 6);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                JSONObject json = jObject.optJSONObject("resultCode");
                // The object is created before the null check, so the caller always gets a
                // BranchManageVo. If resultCode is missing or not an object, that BranchManageVo
                // has none of its fields set.
                BranchManageVo branchManageVo = new BranchManageVo();
                if (json != null) {
                    branchManageVo.setId(json.optString("id"));
                    branchManageVo.setPic(json.optString("pic"));
                    branchManageVo.setCodePic(json.optString("codePic"));
                    branchManageVo.setAdd_time(json.optString("add_time"));
                    branchManageVo.setTitle(json.optString("title"));
                    branchManageVo.setAddress(json.optString("address"));
                    branchManageVo.setTel(json.optString("tel"));
                    branchManageVo.setLink(json.optString("link"));
                    // The JSON key regionId is stored through setRegion_id; for every other field
                    // the JSON key matches the setter name. optString supplies its default text
                    // for any missing key rather than throwing.
                    branchManageVo.setRegion_id(json.optString("regionId"));
                }
                return branchManageVo;
            }
        });
    }

    /**
     * 删除门店
     */
    public void deleteBranch(Handler handler, String storeId) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("storeId", storeId);
        String url = "marketing/brand/del";
        // Shares codes 5 and 6 with getBranchDetail.
        NetRequest netRequest = new NetRequest(handler, url, parms, 5, 6);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // The delete reply is parsed as a brand list with the same jsonToBranch step that
                // getBranchList uses, so the result is an ArrayList of BranchManageVo.
                JSONArray jsonArray = jObject.optJSONArray("resultCode");
                ArrayList<BranchManageVo> jsonToBranch = JsonUtil.jsonToBranch(jsonArray);
                return jsonToBranch;
            }
        });
    }


    /**
     * 条件查询列表
     */
    public void getBranchListToName(Handler handler, String brandname, int pageNumber, String pageSize) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("brandname", brandname);
        // pageNumber arrives as an int and is turned into text here, while pageSize arrives as a
        // string and is sent unchanged.
        parms.put("pageNumber", String.valueOf(pageNumber));
        parms.put("pageSize", pageSize);
        String url = "marketing/brand/brandSearch";
        // The code order is 1 for success and 0 for failure, the reverse of the 0 then 1 order
        // that getBranchList passes.
        NetRequest netRequest = new NetRequest(handler, url, parms, 1, 0);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                JSONArray jsonArray = jObject.optJSONArray("resultCode");
                ArrayList<BranchManageVo> jsonToBranch = JsonUtil.jsonToBranch(jsonArray);
                return jsonToBranch;
            }
        });
    }


    /**
     * 添加门店
     */
    public void addBranch(Handler handler, String title, String storeId, String regionId, String address, String tel, String postmode, String filePath, String filepath_qrcode, String link, String account, String passwd) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("title", title);
        parms.put("storeId", storeId);
        parms.put("regionId", regionId);
        parms.put("address", address);
        parms.put("tel", tel);
        parms.put("postmode", postmode);
        // account and passwd are sent only by this method; editBranch has no such parameters.
        parms.put("account", account);
        parms.put("passwd", passwd);
        parms.put("link", TextUtils.isEmpty(link) || link.startsWith("http://") || link.startsWith("https://") ? link : ("http://" + link));

        // Only non-empty paths become file parts, under the field names pic and codePic. If both
        // paths are empty, the file map is empty and upLoad sends only the text fields.
        HashMap<String, String> fileHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(filePath))
            fileHashMap.put("pic", filePath);

        if (!TextUtils.isEmpty(filepath_qrcode))
            fileHashMap.put("codePic", filepath_qrcode);
        String url = "marketing/brand/edit";
        // The call targets the add endpoint only when both storeId and regionId are empty. If
        // either one is present, for example a store id without a region id, the request still
        // goes to the edit endpoint.
        if (StringUtils.isEmpty(storeId) && StringUtils.isEmpty(regionId)) { //添加品牌
            url = "marketing/brand/add";
        }
        // Codes 3 and 4 are the same pair editBranch uses. The callback reads nothing from the
        // reply and returns null.
        NetRequest netRequest = new NetRequest(handler, url, parms, 3, 4);
        netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return null;
            }
        });
    }

    /**
     * 编辑门店
     */
    public void editBranch(Handler handler, String storeId, String title, String regionId, String address, String tel, String postmode, String filePath, String filepath_qrcode, String link) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("title", title);
        parms.put("storeId", storeId);
        parms.put("regionId", regionId);
        parms.put("address", address);
        parms.put("tel", tel);
        parms.put("postmode", postmode);
        parms.put("link", link);
        // Always the edit endpoint, whatever storeId and regionId hold. account and passwd are
        // never sent.
        String url = "marketing/brand/edit";
        HashMap<String, String> fileHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(filePath))
            fileHashMap.put("pic", filePath);

        if (!TextUtils.isEmpty(filepath_qrcode))
            fileHashMap.put("codePic", filepath_qrcode);
        // Picture files follow the same rule as in addBranch: only non-empty paths, keyed pic and
        // codePic.
        NetRequest netRequest = new NetRequest(handler, url, parms, 3, 4);
        netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {

                return null;
            }
        });
    }

    /**
     * 账户余额查询
     */
    public void getMoney1(Handler handler) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        String url = "trade/account/balance";
        // Same endpoint as getMoney, but this call reports with codes 2 and 1 and returns the raw
        // resultCode text.
        NetRequest netRequest = new NetRequest(handler, url, parms, 2, 1);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // optString returns the value as text whatever its JSON type, so a numeric balance
                // arrives as its string form.
                String money = jObject.optString("resultCode");
                return money;
            }
        });
    }

    /**
     * 查询账户信息
     */
    public void getAccountInfo(Handler handler) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        String url = "trade/account/info";
        NetRequest netRequest = new NetRequest(handler, url, parms, 3, 4);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // resultCode is read with optString, so an object value arrives as its JSON text,
                // and GSON then maps that text onto AccoutInfo.
                String resultCode = jObject.optString("resultCode");
                AccoutInfo accoutInfo = GSONUtils.parseJson(AccoutInfo.class, resultCode);
                return accoutInfo;
            }
        });
    }

    /**
     * 提现申请
     */
    public void withDraw(Handler handler, String money) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        // The amount is the caller's string, sent with no formatting or range check in this
        // method.
        parms.put("money", money);
        String url = "trade/account/apply";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        // Sent with post, while the balance and account queries above use get.
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                String resultCode = jObject.optString("resultCode");
                return resultCode;
            }
        });
    }

    /**
     * 地区查询
     */
    public void getAddressAll(Handler handler) {
        HashMap<String, String> parms = new HashMap<>();
        // No token is sent.
        String url = "base/area";
        // The named GET_ALL_ADDR pair (770/771) is separate from getAddress's GET_ADDR pair
        // (768/769), so a handler can receive both kinds of reply.
        NetRequest netRequest = new NetRequest(handler, url, parms, GET_ALL_ADDR_SUCCESS, GET_ALL_ADDR_FAIELD);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {

                JSONArray resultCode = jObject.optJSONArray("resultCode");
                // The whole region list comes back in one reply and is parsed by the same
                // jsonToAddressVoList that getAddress uses for child regions.
                ArrayList<AddressVo> addressVos = JsonUtil.jsonToAddressVoList(resultCode);
                return addressVos;
            }
        });
    }

    /**
     * 账单明细
     */
    public void billDetails(Handler handler, int pageNumber) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("pageNumber", String.valueOf(pageNumber));
        // Page size is fixed at 10; callers choose only the page number, for example page 3 asks
        // for the third block of ten bills.
        parms.put("pageSize", String.valueOf(10));
        String url = "trade/account/bills";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                JSONArray jsonArray = jObject.optJSONArray("resultCode");
                // GSONUtils maps each array element to a BillVo.
                List<BillVo> parseArrayJson = GSONUtils.parseArrayJson(BillVo.class, jsonArray);
                return parseArrayJson;
            }
        });
    }

    /**
     * Loads the child regions of region_id and sends position back along with the list on success,
     * so the receiver can tell which level or row the children belong to.
     */
    public void getAddress(Handler handler, String region_id, int position) {
        RequestQueue requestQueue = PrivaVo.getInstance().getRequestQueue();
        Map<String, String> parms = new HashMap<String, String>();
        // Unlike the NetRequest calls, which pass relative paths, this one builds a full address
        // from NetworkConstants.USER_HOST. region_id is joined into the query string with no
        // encoding while the params map stays empty, so the id has to be text that is valid in a
        // URL as it stands.
        String url = NetworkConstants.USER_HOST + "/base/area/child" + "?regionId=" + region_id;
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.GET, url, parms, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A null reply, or one whose code is missing or JSON null, falls through both
                // branches and sends no message, so the handler then gets neither success nor
                // failure.
                if (response != null && !response.isNull("code")) {
                    String code = response.optString("code");
                    String message = response.optString("message");
                    // Only code 100000 counts as success. Any other code becomes a VolleyError
                    // carrying the server's message text, reported with GET_ADDR_FAIELD.
                    if ("100000".equals(code)) {
                        JSONArray jsonArray = response.optJSONArray("resultCode");
                        ArrayList<AddressVo> addressVos = JsonUtil.jsonToAddressVoList(jsonArray);
                        // This sendMessage overload also carries position; the two failure paths
                        // send only the error.
                        sendMessage(addressVos, position, handler, GET_ADDR_SUCCESS);
                    } else {
                        sendMessage(new VolleyError(message), handler, GET_ADDR_FAIELD);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors raised by Volley use the same failure code as a
                // rejection from the server, so the handler sees both the same way.
                sendMessage(error, handler, GET_ADDR_FAIELD);
            }
        });
        // The request is only queued here; the listeners above run later, when Volley delivers the
        // reply.
        requestQueue.add(jsObjRequest);
    }

    /**
     * 平台优惠券添加
     */
    public void AddCoupon(Handler handler, String aid, String content, HashMap<String, String> fileHashMap) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        // The advert id goes under the key aId with a capital I, as in addPromotion, while
        // AddCoupon1 sends it as aid.
        parms.put("aId", aid);
        parms.put("content", content);
        String url = "marketing/coupon/add";
        // The caller supplies the file map. Success is passed as -1 and failure as 9.
        NetRequest netRequest = new NetRequest(handler, url, parms, -1, 9);
        netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return null;
            }
        });
    }

    /**
     * 平台优惠券添加
     */
    public void AddCoupon1(Handler handler, String name, String type, String description, String start_time, String end_time, String num, String aid) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("name", name);
        parms.put("type", type);
        parms.put("description", description);
        parms.put("start_time", start_time);
        parms.put("end_time", end_time);
        parms.put("num", num);
        parms.put("aid", aid);
        // Query-string endpoint, posted with codes 30 and 31. The callback returns null, so the
        // reply content is not used.
        String url = "?mod=coupon&act=add";
        NetRequest netRequest = new NetRequest(handler, url, parms, 30, 31);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return null;
            }
        });
    }

    /**
     * 平台优惠券A列表
     */
    public void getCoupon(Handler handler) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        String url = "marketing/coupon/list/business";
        // Uses the named GETCOUPON pair. deleteCoupon reuses GETCOUPON_FAIELD as its failure code.
        NetRequest netRequest = new NetRequest(handler, url, parms, GETCOUPON_SUCCESS, GETCOUPON_FAIELD);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                JSONArray jsonArray = jObject.optJSONArray("resultCode");
                // JsonUtil.jsonToCouponsVo receives null when resultCode is absent or not an
                // array.
                ArrayList<CouponsVo> couponsVo = JsonUtil.jsonToCouponsVo(jsonArray);
                return couponsVo;
            }
        });
    }

    /**
     * 查询品牌和地区列表
     */
    public void getBranchAndAddress(Handler handler) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        // Only the token is sent; the reply array is turned into BranchAddressVo items by
        // JsonUtil.
        String url = "?mod=store&act=region";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                JSONArray jsonArray = jObject.optJSONArray("resultCode");
                ArrayList<BranchAddressVo> branchAddressVo = JsonUtil.jsonToBranchAddressVo(jsonArray);
                return branchAddressVo;
            }
        });
    }

    /**
     * 公告消息列表
     */
    public void getNotice(Handler handler, int pageSize, int pageNumber) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        // Both paging values arrive as ints and are turned into text. Note that pageSize comes
        // before pageNumber in the parameter list.
        parms.put("pageSize", String.valueOf(pageSize));
        parms.put("pageNumber", String.valueOf(pageNumber));
        String url = "legal/notice/list";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                JSONArray jsonArray = jObject.optJSONArray("resultCode");
                ArrayList<NoticeVo> noticeVo = JsonUtil.jsonToNoticeVo(jsonArray);
                return noticeVo;
            }
        });
    }

    /**
     * 公告消息详情
     */
    public void getNoticeDetails(Handler handler, String noticeId) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("noticeId", noticeId);
        String url = "?mod=notice&act=detail";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // The detail reply is a single object, parsed by jsonToNoticeVo2 rather than the
                // list parser getNotice uses.
                JSONObject jsonObject = jObject.optJSONObject("resultCode");
                NoticeVo noticeVo = JsonUtil.jsonToNoticeVo2(jsonObject);
                return noticeVo;
            }
        });
    }

    /**
     * 广告投放地区
     */
    public void getAdvertising(Handler handler, String aid, String regionId) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("aid", aid);
        parms.put("regionId", regionId);
        String url = "?mod=advertising&act=region";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        // Posted with codes 0 and 1. The callback discards the reply and returns null.
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return null;
            }
        });
    }

    /**
     * 印花税申请
     */
    public void stampsApply(Handler handler, String name, String number,
                            String bank, String bankaddress, String address, String addressName, String tel) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("name", name);
        parms.put("number", number);
        parms.put("bank", bank);
        parms.put("bankaddress", bankaddress);
        parms.put("address", address);
        parms.put("addressName", addressName);
        parms.put("tel", tel);
        String url = "legal/tax/apply";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // The result is the id field inside the resultCode object; optString gives its
                // default text if id is absent.
                return jObject.optJSONObject("resultCode").optString("id");
            }
        });
    }

    /**
     * 印花税支付记录查询
     */
    public void getStampsManager(Handler handler, int pageNumber,
                                 int pageSize, int payStatus) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        // payStatus filters the records and is sent as text together with the paging values.
        parms.put("payStatus", String.valueOf(payStatus));
        parms.put("pageNumber", String.valueOf(pageNumber));
        parms.put("pageSize", String.valueOf(pageSize));
        String url = "legal/payrecord";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                JSONObject jsonObject = jObject.optJSONObject("resultCode");
                StampsVo stampsVo = JsonUtil.jsonToStampsVo(jsonObject);
                return stampsVo;
            }
        });
    }

    /**
     * 平台优惠券删除
     */
    public void deleteCoupon(Handler handler, String couponId) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("couponId", couponId);
        String url = "marketing/coupon/del";
        // Success is passed as 0 and failure as GETCOUPON_FAIELD (773), so a failed delete arrives
        // under the same failure code as a failed getCoupon.
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, GETCOUPON_FAIELD);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return null;
            }
        });
    }


    /**
     * 新增广告（一）投放区域
     */
    public void addAdvert2(Handler handler, String subType, String content, String storeId,
                           String regionId, String regionName, String radius, double longitude, double latitude,
                           HashMap<String, String> fileHashMap) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("subType", subType);
        parms.put("regionName", regionName);
        parms.put("content", content);
        parms.put("storeId", storeId);
        parms.put("regionId", regionId);
        parms.put("radius", radius);
        // Coordinates are sent as Java's double text; for example 116.4 becomes 116.4, and a very
        // small value may appear in exponent form such as 1.0E-4.
        parms.put("longitude", String.valueOf(longitude));
        parms.put("latitude", String.valueOf(latitude));
        String url = "marketing/ad/add";
        // The caller builds the file map. Codes are 8 and 9, and the new advert's id is read from
        // resultCode.aid.
        NetRequest netRequest = new NetRequest(handler, url, parms, 8, 9);
        netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return jObject.optJSONObject("resultCode").optString("aid");
            }
        });
    }

    /**
     * 新增广告（二）投放区域
     */
    public void advertAdd(Handler handler, String subType, String content, String storeId,
                          String mid,
                          String regionId, String regionName, String radius,
                          double longitude, double latitude, String bgmid, ArrayList<AdvertSendPhotoVo> photoVos) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("subType", subType);
        parms.put("regionName", regionName);
        parms.put("content", content);
        parms.put("storeId", storeId);
        parms.put("mid", mid);
        parms.put("regionId", regionId);
        parms.put("radius", radius);
        parms.put("bgmid", bgmid);
        parms.put("longitude", String.valueOf(longitude));
        parms.put("latitude", String.valueOf(latitude));
        String url = "marketing/ad/add";
        // Codes 1283 and 1284; 1284 is also the failure code of advertUpdate and getAdavertDetail.
        NetRequest netRequest = new NetRequest(handler, url, parms, 1283, 1284);
        HashMap<String, String> fileHashMap = new HashMap<>();
        // Each photo at index i adds two entries: a text field
        // advertisingPicDtos[i].advertisingPic.description, holding empty text when the
        // description is null, and a file part advertisingPicDtos[i].picfile with the photo path.
        // With two photos the keys use [0] and [1]. An empty list adds no picture entries, and a
        // null list throws NullPointerException at size().
        for (int i = 0; i < photoVos.size(); i++) {
            parms.put("advertisingPicDtos[" + i + "]" + ".advertisingPic.description", photoVos.get(i).getDesc() == null ? "" : photoVos.get(i).getDesc());
            fileHashMap.put("advertisingPicDtos[" + i + "]" + ".picfile", photoVos.get(i).getPhoto());
        }
        netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // Returns the created advert's aid from the resultCode object, the same way
                // addAdvert2 does.
                return jObject.optJSONObject("resultCode").optString("aid");
            }
        });
    }

    /**
     * 编辑广告（二）投放区域
     */
    public void advertUpdate(Handler handler, String aid, String subType, String content, String storeId,
                             String mid,
                             String regionId, String regionName, String radius,
                             double longitude, double latitude, String bgmid, ArrayList<AdvertSendPhotoVo> photoVos) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("subType", subType);
        parms.put("regionName", regionName);
        parms.put("content", content);
        parms.put("storeId", storeId);
        parms.put("mid", mid);
        parms.put("aid", aid);
        parms.put("regionId", regionId);
        parms.put("radius", radius);
        parms.put("bgmid", bgmid);
        parms.put("longitude", String.valueOf(longitude));
        parms.put("latitude", String.valueOf(latitude));
        // The modify endpoint takes the same fields as advertAdd plus aid, which identifies the
        // advert to change.
        String url = "marketing/ad/modify";
        // Success is 1288, distinct from advertAdd's 1283, so a receiver can tell an update from a
        // create while both share the failure code 1284.
        NetRequest netRequest = new NetRequest(handler, url, parms, 1288, 1284);
        HashMap<String, String> fileHashMap = new HashMap<>();
        for (int i = 0; i < photoVos.size(); i++) {
            // Here the description is put as returned by getDesc, with no substitution for null,
            // unlike advertAdd.
            parms.put("advertisingPicDtos[" + i + "]" + ".advertisingPic.description", photoVos.get(i).getDesc());
            fileHashMap.put("advertisingPicDtos[" + i + "]" + ".picfile", photoVos.get(i).getPhoto());
        }
        netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return jObject.optJSONObject("resultCode").optString("aid");
            }
        });
    }

    /**
     * 新增优惠券添加
     */
    public void addPromotion(Handler handler, String aid, PromotionVo promotionVo, String mid) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("aId", aid);
        parms.put("content", promotionVo.getContent());
        parms.put("num", promotionVo.getProNum());
        parms.put("mid", mid);
        // Same endpoint as AddCoupon. This variant builds its own fields from the PromotionVo and
        // its photo list.
        String url = "marketing/coupon/add";
        HashMap<String, String> fileHashMap = new HashMap<>();
        // For each photo, BitmapUtil reads a bitmap from the stored path and saves it to a file;
        // the path that saveBitmap2file returns becomes the file part pics[i].picfile. A null
        // description is sent as empty text under pics[i].couponPic.description.
        for (int i = 0; i < promotionVo.getProPhotoVos().size(); i++) {
            parms.put("pics[" + i + "]" + ".couponPic.description", promotionVo.getProPhotoVos().get(i).getDesc() == null ? "" : promotionVo.getProPhotoVos().get(i).getDesc());
            fileHashMap.put("pics[" + i + "]" + ".picfile", BitmapUtil.saveBitmap2file(BitmapUtil.bitmapFromPath(promotionVo.getProPhotoVos().get(i).getPhoto())));
        }
        // Codes 1289 and 1290 continue the numbering used by the advert calls above.
        NetRequest netRequest = new NetRequest(handler, url, parms, 1289, 1290);
        netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return null;
            }
        });
    }

    /**
     * 查询广告列表
     */
    public void getAdavertList(Handler handler, int pageSize, int pageNumber, int status, String brankName) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("pageSize", String.valueOf(pageSize));
        parms.put("pageNumber", String.valueOf(pageNumber));
        parms.put("status", String.valueOf(status));
        // The brankName parameter is sent under the key brandName. status is sent as its int text.
        parms.put("brandName", brankName);
        String url = "marketing/ad/list";
        // Codes 1 and 2 are also used by getBgMusic and getReleasePoster.
        NetRequest netRequest = new NetRequest(handler, url, parms, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                JSONArray jsonArray = jObject.optJSONArray("resultCode");
                ArrayList<AdvertVo> advertVo = JsonUtil.jsonToAdvertVo(jsonArray);
                return advertVo;
            }
        });
    }

    /**
     * 广告详情
     */
    public void getAdavert(Handler handler) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        // Only the token is sent, with no advert id, so this call returns whatever single advert
        // the endpoint gives for the account.
        String url = "marketing/ad/detail/business";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                String resultcode = jObject.optString("resultCode");
                // resultCode is taken as text and GSON maps it onto AdvertBean, the same approach
                // used in getAccountInfo.
                AdvertBean advertBean = GSONUtils.parseJson(AdvertBean.class, resultcode);
                return advertBean;
            }
        });
    }

    /**
     * Fetches one advert by id, sent under the key adId, and parses the resultCode object with
     * JsonUtil.jsonToAdvertDetailsVo. Success is 1287 and failure is 1284, the failure code shared
     * with advertAdd and advertUpdate.
     */
    public void getAdavertDetail(Handler handler, String aid) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("adId", aid);
        String url = "marketing/ad/detail";
        NetRequest netRequest = new NetRequest(handler, url, parms, 1287, 1284);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                JSONObject jsonObject = jObject.optJSONObject("resultCode");
                AdvertDetailsVo advertDetailsVo = JsonUtil.jsonToAdvertDetailsVo(jsonObject);
                return advertDetailsVo;
            }
        });
    }

    /**
     * 删除广告
     */
    public void deleteAdvert(Handler handler, String aid, final int position) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("aid", aid);
        String url = "?mod=advertising&act=del";
        // Deletes with get on a query-string endpoint, using codes 18 and 19.
        NetRequest netRequest = new NetRequest(handler, url, parms, 18, 19);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // This returns the caller's position rather than anything from the reply, so the
                // handler knows which row was deleted.
                return position;
            }
        });
    }

    /**
     * 更新广告
     */
    public void editAdvert(Handler handler, String aid, String subType, String content, String storeId,
                           HashMap<String, String> fileHashMap) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("aid", aid);
        parms.put("subType", subType);
        parms.put("content", content);
        parms.put("storeId", storeId);
        // Query-string update endpoint with a caller-built file map and codes 20 and 21. The
        // callback returns null.
        String url = "?mod=advertising&act=update";
        NetRequest netRequest = new NetRequest(handler, url, parms, 20, 21);
        netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return null;
            }
        });
    }

    /**
     * 营销效果
     */
    public void getMarketing(Handler handler, String mid) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        // The mid argument is sent under the key brandId.
        parms.put("brandId", mid);
        // This is the only relative path here that starts with a slash; the others begin with a
        // path segment or with ?.
        String url = "/marketing/effect/business";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                JSONObject jsonObject = jObject.optJSONObject("resultCode");
                MarkingVo markingVo = JsonUtil.jsontoMarkingVo(jsonObject);
                return markingVo;
            }
        });
    }

    /**
     * Pages through effect records for one advert. The whole reply object, not its resultCode
     * field, is handed to JsonUtil.jsontoMarketItemVo.
     */
    public void getMarketingList(Handler handler, int pageSize, int pageNumber, String adId) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("pageSize", String.valueOf(pageSize));
        parms.put("pageNumber", String.valueOf(pageNumber));
        parms.put("adId", adId);
        String url = "marketing/effect/list";
        NetRequest netRequest = new NetRequest(handler, url, parms, 2, 3);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                ArrayList<MarketItemVo> marketItemVo = JsonUtil.jsontoMarketItemVo(jObject);
                return marketItemVo;
            }
        });
    }

    /**
     * 优惠券价格
     */
    public void getCouponPrice(Handler handler) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        String url = "?mod=payrecord&act=price";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // optDouble yields NaN when price is missing or not a number, and the value is
                // boxed to Double on return.
                double price = jObject.optJSONObject("resultCode").optDouble("price");
                return price;
            }
        });
    }

    /**
     * 交易表操作
     */
    public void addPayrecord(Handler handler, int packet, double money, double payMoney, String aid, String mid) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        // packet is sent as int text next to the two amounts, along with source=android.
        parms.put("packet", String.valueOf(packet));
        parms.put("source", "android");
        // Both amounts are formatted by TimeUtil.getBigDecimal.
        parms.put("money", TimeUtil.getBigDecimal(money));
        parms.put("paymoney", TimeUtil.getBigDecimal(payMoney)); //用户支付的钱数
        parms.put("aid", aid);
        parms.put("mid", mid);
        String url = "trade/redPacket/addPayRecord";
        NetRequest netRequest = new NetRequest(handler, url, parms, 2, 3);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // The new pay record's payId is read from the resultCode object. updateOrderMoney
                // returns its payId the same way.
                String payId = jObject.optJSONObject("resultCode").optString("payId");
                return payId;
            }
        });
    }

    /**
     * 调用支付宝支付
     */
    public void alipayRecord(Handler handler, String payId, String payType) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("payId", payId);
        parms.put("payType", payType);
        String url = "?mod=alipay";
        // Uses the GETORDERPAY pair and returns resultCode as raw text; no parsing happens here.
        NetRequest netRequest = new NetRequest(handler, url, parms, GETORDERPAY_SUCCESS, GETORDERPAY_FAIELD);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                String resultcode = jObject.optString("resultCode");
                return resultcode;
            }
        });
    }

    /**
     * 账户余额查询
     */
    public void getMoney(Handler handler) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        String url = "trade/account/balance";
        // Success is 4 and failure is 779, the same number as GETORDERPAY_WX_FAIELD.
        NetRequest netRequest = new NetRequest(handler, url, parms, 4, 779);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                String resultcode = jObject.optString("resultCode");
                return resultcode;
            }
        });
    }

    /**
     * 调用微信支付
     */
    public void alipayRecordWX(Handler handler, String payId, String payType) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("payId", payId);
        parms.put("payType", payType);
        String url = "?mod=wxpay";
        NetRequest netRequest = new NetRequest(handler, url, parms, GETORDERPAY_WX_SUCCESS, GETORDERPAY_WX_FAIELD);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // The resultCode object is turned into a WxPayInfo by jsonToWxPayInfo, the same
                // parser used by the payMode 2 branch of alipay.
                WxPayInfo wxPayInfo = JsonUtil.jsonToWxPayInfo(jObject.optJSONObject("resultCode"));
                return wxPayInfo;
            }
        });
    }


    /**
     * 申请充值记录
     */
    public void addMoney(Handler handler, String money, String payType) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("money", money);
        parms.put("payType", payType);
        String url = "trade/pay/apply";
        // payType decides both the codes and the parsing. A value of 03 returns raw text under the
        // GETORDERPAY pair; 02 returns a WxPayInfo under the WX pair. Any other value sends no
        // request at all, and a null payType throws NullPointerException at equals.
        if (payType.equals("03")) {//支付宝
            // Success is reported as GETORDERPAY_SUCCESS (776) and failure as GETORDERPAY_FAIELD (777).
            NetRequest netRequest = new NetRequest(handler, url, parms, GETORDERPAY_SUCCESS, GETORDERPAY_FAIELD);
            netRequest.get(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject jObject) throws JSONException {
                    String resultcode = jObject.optString("resultCode");
                    return resultcode;
                }
            });
        }


        if (payType.equals("02")) {//微信支付
            NetRequest netRequest = new NetRequest(handler, url, parms, GETORDERPAY_WX_SUCCESS, GETORDERPAY_WX_FAIELD);
            netRequest.get(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject jObject) throws JSONException {
                    // This branch parses with jsonToAddMoneyWxPayInfo, not the jsonToWxPayInfo
                    // used by alipayRecordWX and alipay.
                    WxPayInfo wxPayInfo = JsonUtil.jsonToAddMoneyWxPayInfo(jObject.optJSONObject("resultCode"));
                    return wxPayInfo;
                }
            });
        }
    }


    /**
     * 调用支付宝或微信支付
     */
    public void alipay(Handler handler, String payId, String payType, String payMode) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("payId", payId);
        parms.put("payMode", payMode);
        parms.put("payType", payType);
        String url = "pay/post/paymentApply";
        // payMode chooses the branch, while payType is only passed on to the server. Mode 1
        // returns raw text under the GETORDERPAY pair and mode 2 returns a WxPayInfo under the WX
        // pair. Any other mode sends nothing, and a null payMode throws at equals.
        if (payMode.equals("1")) {//支付宝
            NetRequest netRequest = new NetRequest(handler, url, parms, GETORDERPAY_SUCCESS, GETORDERPAY_FAIELD);
            // Both branches post, whereas addMoney's branches use get.
            netRequest.post(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject jObject) throws JSONException {
                    String resultcode = jObject.optString("resultCode");
                    return resultcode;
                }
            });
        }


        if (payMode.equals("2")) {//微信支付
            NetRequest netRequest = new NetRequest(handler, url, parms, GETORDERPAY_WX_SUCCESS, GETORDERPAY_WX_FAIELD);
            netRequest.post(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject jObject) throws JSONException {
                    WxPayInfo wxPayInfo = JsonUtil.jsonToWxPayInfo(jObject.optJSONObject("resultCode"));
                    return wxPayInfo;
                }
            });
        }
    }


    /**
     * 上传定位
     */
    public void upLoadLocation(Handler handler, String aid, double longitude, double latitude, String regionName) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("aid", aid);
        parms.put("regionName", regionName);
        parms.put("longitude", String.valueOf(longitude));
        parms.put("latitude", String.valueOf(latitude));
        String url = "?mod=location";
        // This NetRequest constructor takes no code pair, unlike most calls here. The callback
        // returns null.
        NetRequest netRequest = new NetRequest(handler, url, parms);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return null;
            }
        });
    }


    /**
     * 上传定位（新增上传半径）
     */
    public void upLoadLocationAndRadius(Handler handler, String aid, double longitude, double latitude, String regionName, String radius) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("aid", aid);
        parms.put("regionName", regionName);
        parms.put("longitude", String.valueOf(longitude));
        parms.put("latitude", String.valueOf(latitude));
        parms.put("radius", radius);
        // Same endpoint as upLoadLocation, with radius added as text.
        String url = "?mod=location";
        NetRequest netRequest = new NetRequest(handler, url, parms);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return null;
            }
        });
    }


    /**
     * 广告区域半径上传
     */
    public void upLoadLocationRadius(Handler handler, String aid, String radius) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("aid", aid);
        parms.put("radius", radius);
        // Sends only the advert id and radius to the area endpoint, with no coordinates.
        String url = "?mod=advertising&act=area";
        NetRequest netRequest = new NetRequest(handler, url, parms);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                return null;
            }
        });
    }

    /**
     * 发布广告
     */
    public void sendAvdert(Handler handler, String aid) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("aid", aid);
        String url = "?mod=advertising&act=pub";
        // Uses the named SEND_ADVERT pair (782/783).
        NetRequest netRequest = new NetRequest(handler, url, parms, SEND_ADVERT_SUCCESS, SEND_ADVERT_FAIELD);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // Returns the aid this method was called with, captured by the anonymous class, so
                // the result names the published advert without reading the reply.
                return aid;
            }
        });
    }


    /**
     * 查询订单
     */
    public void adorder(Handler handler, int pageSize, int pageNumber, int stauts) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("pageSize", String.valueOf(pageSize));
        parms.put("pageNumber", String.valueOf(pageNumber));
        // The stauts argument is sent under the key status.
        parms.put("status", String.valueOf(stauts));
        String url = "?mod=adorder";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // JsonUtil.jsonToAdvertOrderVo receives null when resultCode is missing or not an
                // array.
                ArrayList<AdvertOrderVo> advertOrderVo = JsonUtil.jsonToAdvertOrderVo(jObject.optJSONArray("resultCode"));
                return advertOrderVo;
            }
        });
    }


    /**
     * 取消订单
     */
    public void cancelAdOrder(Handler handler, String payId, final int position) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("payId", payId);
        String url = "?mod=adorder&act=cancel";
        // Codes 3 and 4 are the same pair used by addBranch and editBranch.
        NetRequest netRequest = new NetRequest(handler, url, parms, 3, 4);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // Like deleteAdvert, returns the caller's list position rather than anything from
                // the reply.
                return position;
            }
        });
    }

    /**
     * 删除广告图片
     */
    public void deleteAdPic(Handler handler, String id, String aid) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("id", id);
        parms.put("aid", aid);
        String url = "?mod=adpic&act=del";
        // Uses the named DELETE_ADVERT_PIC pair; the callback returns null.
        NetRequest netRequest = new NetRequest(handler, url, parms, DELETE_ADVERT_PIC_SUCCESS, DELETE_ADVERT_PIC_FAIELD);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {

                return null;
            }
        });
    }

    /**
     * 解约申请
     */
    public void unsubscribeApply(Handler handler, String name, String bankName, String bankNum, String bankAddress) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("name", name);
        // bankName is sent under the key bank, and bankNum and bankAddress keep their own names.
        parms.put("bank", bankName);
        parms.put("bankNum", bankNum);
        parms.put("bankAddress", bankAddress);
        String url = "?mod=advance&act=add";
        NetRequest netRequest = new NetRequest(handler, url, parms, 0, 1);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                // Returns resultCode as plain text, whatever its JSON type.
                String money = jObject.optString("resultCode");
                return money;
            }
        });
    }

    /**
     * 提取垫资
     */
    public void extractMoney(Handler handler) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        String url = "?mod=advance&act=apply";
        // Codes 2 and 1 are the same pair getMoney1 uses.
        NetRequest netRequest = new NetRequest(handler, url, parms, 2, 1);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                String money = jObject.optString("resultCode");
                return money;
            }
        });
    }

    /**
     * 撤销广告操作
     */
    public void revokeAdvert(Handler handler, String aid, String mid) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        // The aid argument is sent under the key adId, as in getAdavertDetail.
        parms.put("adId", aid);
        parms.put("mid", mid);
        String url = "marketing/ad/revoke";
        // Codes 10 and 11; resultCode comes back as plain text.
        NetRequest netRequest = new NetRequest(handler, url, parms, 10, 11);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                String money = jObject.optString("resultCode");
                return money;
            }
        });
    }


    /**
     * 印花税开票
     */

    public static final int GET_ADDR_SUCCESS = 768;
    /**
     * The codes come in success/failure pairs from 768 to 783, with success even and failure odd.
     */
    public static final int GET_ADDR_FAIELD = 769;

    public static final int GET_ALL_ADDR_SUCCESS = 770;
    public static final int GET_ALL_ADDR_FAIELD = 771;

    /**
     * The GETCOUPON pair is used by getCoupon, and its failure code also by deleteCoupon.
     */
    public static final int GETCOUPON_SUCCESS = 772;
    public static final int GETCOUPON_FAIELD = 773;

    /**
     * The UPDATEORDERMONEY pair is used only by updateOrderMoney.
     */
    public static final int UPDATEORDERMONEY_SUCCESS = 774;
    public static final int UPDATEORDERMONEY_FAIELD = 775;

    /**
     * The GETORDERPAY pair is shared by alipayRecord, addMoney's 03 branch and alipay's payMode 1
     * branch.
     */
    public static final int GETORDERPAY_SUCCESS = 776;
    public static final int GETORDERPAY_FAIELD = 777;

    /**
     * The WX pair is shared by alipayRecordWX, addMoney's 02 branch and alipay's payMode 2 branch;
     * 779 is also the failure code getMoney passes.
     */
    public static final int GETORDERPAY_WX_SUCCESS = 778;
    public static final int GETORDERPAY_WX_FAIELD = 779;

    /**
     * Used by deleteAdPic.
     */
    public static final int DELETE_ADVERT_PIC_SUCCESS = 780;
    public static final int DELETE_ADVERT_PIC_FAIELD = 781;


    /**
     * Used by sendAvdert.
     */
    public static final int SEND_ADVERT_SUCCESS = 782;
    public static final int SEND_ADVERT_FAIELD = 783;

    /**
     * Posts a pay record for the tax record taxId and returns the payId found inside resultCode,
     * the same way addPayrecord does.
     */
    public void updateOrderMoney(Handler handler, String taxId, double money) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        parms.put("taxId", taxId);
        // The amount is sent as String.valueOf(double), not through TimeUtil.getBigDecimal as in
        // addPayrecord. For example 12.5 is sent as 12.5, but 1e7 is sent as 1.0E7.
        parms.put("money", String.valueOf(money));
        // The source is Android with a capital A, whereas successGroup and addPayrecord send
        // android.
        parms.put("source", "Android");
        String url = "legal/tax/addPayRecord";
        NetRequest netRequest = new NetRequest(handler, url, parms, UPDATEORDERMONEY_SUCCESS, UPDATEORDERMONEY_FAIELD);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                String payId = jObject.optJSONObject("resultCode").optString("payId");
                return payId;
            }
        });
    }


    /**
     * 查询背景音乐
     */
    public void getBgMusic(Handler handler, String pageSize, String pageNumber) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        // Both paging values arrive as strings and are sent unchanged.
        parms.put("pageSize", pageSize);
        parms.put("pageNumber", pageNumber);
        String url = "bgmusic/list";
        NetRequest netRequest = new NetRequest(handler, url, parms, 1, 2);
        netRequest.get(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                String resultCode = jObject.optString("resultCode");
                // The anonymous TypeToken subclass keeps the generic type List<MusicVo> at
                // runtime, so GSON can build a typed list from the resultCode text. A plain class
                // literal would lose the element type.
                List<MusicVo> list = GSONUtils.parseJson(new TypeToken<List<MusicVo>>() {
                }.getType(), resultCode);
                return list;
            }
        });
    }

    /**
     * Searches adverts by brand name with post, one fixed-size page at a time. The reply is parsed
     * with jsonToAdvertVoList, not the jsonToAdvertVo used by getAdavertList.
     */
    public void getReleasePoster(Handler handler, int pageNumber, String brankName) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("token", PrivaVo.getInstance().getUid());
        // The brankName argument goes under the lowercase key brandname, as in
        // getBranchListToName, while getAdavertList uses brandName.
        parms.put("brandname", brankName);
        // The page size itself is always "10".
        parms.put("pageNumber", String.valueOf(pageNumber));
        parms.put("pageSize", "10");
        String url = "marketing/ad/search";
        NetRequest netRequest = new NetRequest(handler, url, parms, 1, 2);
        netRequest.post(new NetRequest.NetCallBack() {
            @Override
            public Object onSuccess(JSONObject jObject) throws JSONException {
                JSONArray jsonArray = jObject.optJSONArray("resultCode");
                ArrayList<AdvertVo> arrayList = JsonUtil.jsonToAdvertVoList(jsonArray);
                return arrayList;
            }
        });
    }

}
