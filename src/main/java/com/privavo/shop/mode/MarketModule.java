/*
 * Wraps the shop's product, picture, order and express endpoints for the current user. Each method
 * builds a parameter map that starts with the token from PrivaVo's getUid, then creates a new
 * NetRequest with the caller's Handler, a url string, that map and a pair of integers. NetRequest
 * issues the call through get, post or upLoad, and each NetCallBack's onSuccess turns the returned
 * JSON object into the value for the caller, or null where there is nothing to extract. Uploads
 * also take a second map keyed by form field name that names the files to send.
 */
package com.privavo.shop.mode;

import android.os.Handler;
import android.text.TextUtils;

import com.privavo.shop.PrivaVo;
import com.privavo.shop.util.BitmapUtil;
import com.privavo.shop.util.GSONUtils;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.ExpressInfoVo;
import com.privavo.shop.vo.ExpressVo;
import com.privavo.shop.vo.ProductDetailVo;
import com.privavo.shop.vo.ProductOrderVoNew;
import com.privavo.shop.vo.ProductVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state beyond the singleton; every call creates its own NetRequest and parameter maps.
 */
public class MarketModule extends VolleyModule{
        private static MarketModule instance;

        /**
         * Creates the instance on the first call and returns that same instance on every later
         * call.
         */
        public static MarketModule getInstance() {
            if (instance == null) {
                instance = new MarketModule();
            }
            return instance;
        }

        /**
         * Lists orders by GET with paging, keyword and status; the stauts argument is sent under
         * the key status as its decimal string.
         */
        public void getListOrder(final Handler handler, int pageSize,int pageNumber,String keyword,int stauts) {
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("pageSize", String.valueOf(pageSize));
            jsonRequest.put("pageNumber", String.valueOf(pageNumber));
            jsonRequest.put("keyword", keyword);
            jsonRequest.put("status", String.valueOf(stauts));

            String url = "/order/list";
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 0, 1);
            netRequest.get(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result)throws JSONException {
                    // totalCount is attached only to the first order of the returned list, so an
                    // empty page carries no total and a caller must check the size before reading
                    // it.
                    String totalCount=result.optJSONObject("resultCode").optString("totalCount");
                    // getJSONArray throws JSONException when orderView is missing, which leaves
                    // onSuccess through its declared throws clause instead of returning an empty
                    // list.
                    ArrayList<ProductOrderVoNew> productOrderVoNews = JsonUtil.jsonToProductOrderVoNew(result.optJSONObject("resultCode").getJSONArray("orderView"));
                    if (productOrderVoNews.size()!=0){
                        productOrderVoNews.get(0).setTotalCount(totalCount);
                    }
                    return  productOrderVoNews;
                }
            });
        }

        /**
         * Publishes a product without pictures using product.-prefixed keys; success yields
         * resultCode read as a string.
         */
        public void AddProduct1(final Handler handler, String title, String productContent, String productNum, String price,String prefPrice,String groupPrice ,String groupNum, String freight , String shipAddress) {
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("product.title", title);
            jsonRequest.put("product.content", productContent);
            jsonRequest.put("product.num", productNum);
            jsonRequest.put("product.price", price);
            jsonRequest.put("product.pref_price", prefPrice);
            jsonRequest.put("product.group_price", groupPrice);
            jsonRequest.put("product.group_num", groupNum);
            jsonRequest.put("product.freight", freight);
            jsonRequest.put("product.ship_address", shipAddress);
            String url = "/product/publish" ;
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 0, 1);
            netRequest.post(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result)throws JSONException  {
                    return  result.optString("resultCode");
                }
            });
        }
        /**
         * Same fields and endpoint as AddProduct1, but sent through upLoad so an optional
         * thumbnail and one picture per photoList entry go with the form.
         */
        public void CommodityRelease(final Handler handler, String thumbnail,String title, String productContent, String productNum, String price,String prefPrice,String groupPrice ,String groupNum, String freight , String shipAddress,ArrayList<AdvertSendPhotoVo> photoList) {
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("product.title", title);
            jsonRequest.put("product.content", productContent);
            jsonRequest.put("product.num", productNum);
            jsonRequest.put("product.price", price);
            jsonRequest.put("product.pref_price", prefPrice);
            jsonRequest.put("product.group_price", groupPrice);
            jsonRequest.put("product.group_num", groupNum);
            jsonRequest.put("product.freight", freight);
            jsonRequest.put("product.ship_address", shipAddress);
            String url = "/product/publish" ;
            HashMap<String, String> fileHashMap = new HashMap<>();
            // The thumbnail is decoded with BitmapUtil, saved again, and the string that save
            // returns becomes the file entry; a null or empty thumbnail adds no file.
            if (!TextUtils.isEmpty(thumbnail)){
                fileHashMap.put("thumbnail",BitmapUtil.saveBitmap2file(BitmapUtil.bitmapFromPath(thumbnail)));
            }
             // Pictures and descriptions share one index: for two photos the files are pics[0] and
             // pics[1] and the fields are productPic[0].description and productPic[1].description.
             // photoList must be non-null, and an empty list adds nothing.
             if (photoList.size()>0){
                for (int i=0;i<photoList.size();i++){
                    fileHashMap.put("pics["+i+"]",BitmapUtil.saveBitmap2file(BitmapUtil.bitmapFromPath(photoList.get(i).getPhoto())));
                    jsonRequest.put("productPic["+i+"].description",photoList.get(i).getDesc());
                }
            }
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 0, 1);
            netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result) throws JSONException {
                    // Returns null, so success carries no data from the response.
                    return  null;
                }
            });
        }
        /**
         * headIcon goes into the file map as given, without the BitmapUtil step used for product
         * pictures, and nickname goes as a plain form field.
         */
        public void modifyBusinessInfo(final Handler handler, String headIcon , String nickName) {
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("nickname", nickName);
            HashMap<String, String> fileHashMap = new HashMap<>();
            fileHashMap.put("icon", headIcon);
            String url = "user/modifyIcon" ;
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 6, 7);
            netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result) throws JSONException {
                    return result.opt("resultCode");
                }
            });
        }
        /**
         * 添加商品
         *
         * @param handler
         * @param title
         * @param price
         * @param pref_price
         * @param num
         * @param spec
         * @param rush_time
         */
        public void AddProduct(final Handler handler, String title, String price, String pref_price, String num, String spec ,String rush_time) {
            // Creates a product with flat keys on the mod=product endpoint, unlike the
            // product.-prefixed keys sent to /product/publish; success yields resultCode as a
            // string.
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("title", title);
            jsonRequest.put("price", price);
            jsonRequest.put("pref_price", pref_price);
            jsonRequest.put("num", num);
            jsonRequest.put("spec", spec);
            jsonRequest.put("rush_time", rush_time);
            String url = "?mod=product&act=add" ;
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 1, 1);
            netRequest.post(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result)throws JSONException  {
                    return  result.optString("resultCode");
                }
            });
        }
        /**
         * 添加商品图片
         *
         * @param handler
         * @param productId
         * @param pic
         * @param description
         * @param vid
         */
        public void addCommPic(final Handler handler,  String productId, String pic,String description,String vid) {
            // Attaches one picture to productId, with description and vid sent as form fields.
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("productId", productId);
            jsonRequest.put("description", description);
            jsonRequest.put("vid", vid);

            String url = "?mod=product&act=pic" ;
            HashMap<String, String> fileHashMap = new HashMap<>();
            // The pic entry is added only when non-empty, so a call without a picture still
            // uploads the form fields with an empty file map.
            if (!TextUtils.isEmpty(pic)){
                fileHashMap.put("pic",pic);
            }
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 6, 9);
            netRequest.upLoad(fileHashMap, new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result) throws JSONException {
                    return  null;
                }
            });
        }
        public void getProductList(final  Handler handler) {
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            String url = "?mod=products" ;
            // Only the token is sent, so the whole list comes back in one response; the
            // productList array under resultCode is converted by JsonUtil.jsonToProductVo.
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 1, 2);
            netRequest.post(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result)throws JSONException  {
                    ArrayList<ProductVo>  productVos = JsonUtil.jsonToProductVo(result.optJSONObject("resultCode").optJSONArray("productList"));
                    return productVos;
                }
            });

        }

        /**
         * position is never sent to the server. It is returned as the success result so the caller
         * knows which row was deleted.
         */
        public void getProductDelete(final  Handler handler, String productId,final int position) {
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("productId",productId);
            String url = "?mod=product&act=del" ;
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 6, 7);
            netRequest.post(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result)throws JSONException  {
                    return position;
                }
            });
        }

        public void getProductDetail(final  Handler handler, String productId) {
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("productId",productId);
            String url = "?mod=product&act=detail" ;
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 7, 8);
            netRequest.post(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result)throws JSONException  {
                    // Here resultCode is the product object itself, and it is passed whole to
                    // JsonUtil.jsonToProductDetailVo.
                    JSONObject object = result.optJSONObject("resultCode");
                    ProductDetailVo productDetailVo = JsonUtil.jsonToProductDetailVo(object);
                    return productDetailVo;
                }
            });

        }

        public void updateProductDetail(final  Handler handler, String productId,String title,String price,
                                        String pref_price,String num,String spec,String rush_time) {
            // Sends productId with the same flat keys that AddProduct uses; onSuccess returns
            // null, so success carries no data.
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("productId",productId);
            jsonRequest.put("title",title);
            jsonRequest.put("price",price);
            jsonRequest.put("pref_price",pref_price);
            jsonRequest.put("num",num);
            jsonRequest.put("spec",spec);
            jsonRequest.put("rush_time",rush_time);
            String url = "?mod=product&act=update" ;
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 10, 11);
            netRequest.post(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result)throws JSONException  {
                    return null;
                }
            });

        }


        /**
         * 删除商品图片
         *
         * @param handler
         * @param pid
         */
        public void deleteProductPic(final Handler handler, String pid) {
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("id", pid);
            // pid is the picture's id; only that picture is deleted, not its product.
            String url = "?mod=productpic&act=del" ;
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 7, 8);
            netRequest.post(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result)throws JSONException  {
                    return null;
                }
            });
        }

        /**
         * 获取快递公司列表
         *
         * @param handler
         */
        public void getExpressCompany(final Handler handler) {
            HashMap<String, String> jsonRequest =new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            String url = "express/list";
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 0, 1);
            netRequest.post(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result)throws JSONException  {
                    // Here resultCode is a JSON array, parsed by GSONUtils.parseArrayJson into
                    // ExpressVo objects.
                    List<ExpressVo> expressVos= GSONUtils.parseArrayJson( ExpressVo.class, result.optJSONArray("resultCode"));
                    return  expressVos;
                }
            });
        }

        /**
         * 获取物流信息
         *
         * @param handler
         */
        public void getExpressInfo(final Handler handler, String expressNumber,String expressEncode) {
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("expressNumber", expressNumber);
            jsonRequest.put("expressEncode", expressEncode);
            String url = "express/info";
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 0, 1);
            netRequest.get(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result)throws JSONException  {
                    // resultCode is read as a string and parsed again, so it may be a nested
                    // object or JSON text; a missing resultCode becomes an empty string, and new
                    // JSONObject then throws JSONException.
                    ExpressInfoVo expressInfoVo = JsonUtil.jsontoExpressInfoVo( new JSONObject( result.optString("resultCode")));
                    return  expressInfoVo;
                }
            });
        }


        /**
         * 更新订单物流状态
         *
         * @param handler
         * @param orderId
         * @param expressId
         * @param logisticsId
         */
        public void updateOrderState(final Handler handler, String orderId, String expressId,String logisticsId) {
            // Posts orderId, expressId and logisticsId to order/updateOrderStatus; onSuccess
            // returns null, so success carries no data.
            HashMap<String, String> jsonRequest = new HashMap<>();
            jsonRequest.put("token", PrivaVo.getInstance().getUid());
            jsonRequest.put("orderId", orderId);
            jsonRequest.put("expressId", expressId);
            jsonRequest.put("logisticsId", logisticsId);
            String url = "order/updateOrderStatus";
            NetRequest netRequest = new NetRequest(handler, url,jsonRequest, 1, 2);
            netRequest.post(new NetRequest.NetCallBack() {
                @Override
                public Object onSuccess(JSONObject result)throws JSONException  {
                    return null;
                }
            });
        }

    }
