/*
 * Converts org.json objects and arrays from server responses into the shop's value objects, with
 * one static method for each response shape. Each method reads named keys through the opt getters,
 * so a missing key gives a default instead of an exception: an empty string, 0, 0L, false or NaN.
 * Most public methods return an empty list or an unfilled object when their input is null. Private
 * helpers parse nested parts such as a store object, background music, coupon details, picture
 * arrays and order items, and the advert detail and product order parsers call them. No state is
 * kept between calls, but the order-item helper adds onto totals already held by the order object
 * it is given.
 */
package com.privavo.shop.mode;

import android.text.TextUtils;

import com.privavo.shop.vo.AddressVo;
import com.privavo.shop.vo.AdvertDetailsVo;
import com.privavo.shop.vo.AdvertEventVo;
import com.privavo.shop.vo.AdvertOrderVo;
import com.privavo.shop.vo.AdvertSendPhotoVo;
import com.privavo.shop.vo.AdvertVo;
import com.privavo.shop.vo.BranchAddressVo;
import com.privavo.shop.vo.BranchManageVo;
import com.privavo.shop.vo.CouponUseVo;
import com.privavo.shop.vo.CouponVo;
import com.privavo.shop.vo.CouponsVo;
import com.privavo.shop.vo.ExpressInfoDataVo;
import com.privavo.shop.vo.ExpressInfoVo;
import com.privavo.shop.vo.MarketCountVo;
import com.privavo.shop.vo.MarketItemVo;
import com.privavo.shop.vo.MarketVo;
import com.privavo.shop.vo.MarkingVo;
import com.privavo.shop.vo.NoticeVo;
import com.privavo.shop.vo.ProductDetailVo;
import com.privavo.shop.vo.ProductOrderItemVo;
import com.privavo.shop.vo.ProductOrderVo;
import com.privavo.shop.vo.ProductOrderVoNew;
import com.privavo.shop.vo.ProductVo;
import com.privavo.shop.vo.PromotionVo;
import com.privavo.shop.vo.RechargeVo;
import com.privavo.shop.vo.SelectMusicVo;
import com.privavo.shop.vo.StampsItemVo;
import com.privavo.shop.vo.StampsVo;
import com.privavo.shop.vo.TalkVo;
import com.privavo.shop.vo.WxPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析工具类
 */
public class JsonUtil {
    
    /**
     * 解析所有分店信息
     */
    public static ArrayList<BranchManageVo> jsonToBranch(JSONArray resultCode) {
        // The list is created before the null check, so a null array yields an empty list rather
        // than null.
        ArrayList<BranchManageVo> branchManageVos = new ArrayList<BranchManageVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                // The value object is created before the element is checked. An element that is
                // not a JSON object is skipped, and its unused object is dropped.
                BranchManageVo manageVo = new BranchManageVo();
                JSONObject obj = resultCode.optJSONObject(i);
                if (obj != null) {
                    // Account and password are read from the array element itself, while all the
                    // other fields come from the element's nested "store" object.
                    manageVo.setAccount(obj.optString("account"));
                    manageVo.setPasswd(obj.optString("passwd"));
                    JSONObject item = obj.optJSONObject("store");
                    manageVo.setId(item.optString("id"));
                    manageVo.setPic(item.optString("pic"));
                    manageVo.setAdd_time(item.optString("add_time"));
                    manageVo.setTitle(item.optString("title"));
                    manageVo.setAddress(item.optString("address"));
                    manageVo.setTel(item.optString("tel"));
                    // The JSON key is camel-case "regionId" even though the setter is named
                    // region_id.
                    manageVo.setRegion_id(item.optString("regionId"));
                    manageVo.setCodePic(item.optString("codePic"));
                    manageVo.setPostmode(item.optString("postmode"));
                    manageVo.setMid(item.optString("mid"));
                    manageVo.setLink(item.optString("link"));
                    // Only elements that were objects are added, so the result can be shorter than
                    // the input. For example, an array holding two objects and one number yields
                    // two branches.
                    branchManageVos.add(manageVo);
                }
            }
        }
        return branchManageVos;
    }
    
    /**
     * Copies six string keys from a flat object. A null input returns a MarkingVo with nothing
     * set, and each missing key becomes an empty string.
     */
    public static MarkingVo jsontoMarkingVo(JSONObject resultCode) {
        MarkingVo markingVo = new MarkingVo();
        if (resultCode != null) {
            markingVo.setCountPacket(resultCode.optString("countPacket"));
            markingVo.setSurplus(resultCode.optString("surplus"));
            markingVo.setReadNum(resultCode.optString("readNum"));
            markingVo.setBrandName(resultCode.optString("brandName"));
            markingVo.setBrandId(resultCode.optString("brandId"));
            markingVo.setAdId(resultCode.optString("adId"));
        }
        return markingVo;
    }
    
    
    
    /**
     * Each region element supplies only parent_id, region_id and region_name. The other AddressVo
     * fields, such as radius and coordinates, are not set here.
     */
    public static ArrayList<AddressVo> jsonToAddressVoList(JSONArray resultCode) {
        ArrayList<AddressVo> addresList = new ArrayList<AddressVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                JSONObject object = resultCode.optJSONObject(i);
                if(object != null){
                    AddressVo addresVo = new AddressVo();
                    addresVo.setParent_id(object.optString("parent_id"));
                    addresVo.setRegion_id(object.optString("region_id"));
                    addresVo.setRegion_name(object.optString("region_name"));
                    addresList.add(addresVo);
                }
            }
        }
        return addresList;
    }
    

    /**
     * 解析MarketItemVo数据
     * @param resultCode
     * @return
     */
    public static ArrayList<MarketItemVo> jsontoMarketItemVo(JSONObject resultCode) {
        // Unlike the array parsers, this takes the whole response and reads its "resultCode" array
        // itself. A missing value, or one that is not an array, gives an empty list.
        ArrayList<MarketItemVo> marketItemVos = new ArrayList<MarketItemVo>();
        if (resultCode != null) {
            JSONArray array = resultCode.optJSONArray("resultCode");
            if (array != null) {
                for (int i=0; i<array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        MarketItemVo itemVo = new MarketItemVo();
                        // No mobile number is copied here, while the item list parsed in
                        // jsontoMarketVo does copy "mobile".
                        itemVo.setId(object.optString("id"));
                        itemVo.setAdd_time(object.optString("add_time"));
                        itemVo.setNickname(object.optString("nickname"));
                        marketItemVos.add(itemVo);
                    }
                }
            }
        }
        return marketItemVos;
    }

    
    /**
     * 解析吐槽
     * @param resultCode
     * @return
     */
    public static ArrayList<TalkVo> jsonToTalkVo(JSONArray resultCode) {
        // Every field, including counters such as praise, forward and reply, is stored as a
        // string. A missing counter therefore becomes an empty string, not 0.
        ArrayList<TalkVo> data = new ArrayList<TalkVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                JSONObject obj = resultCode.optJSONObject(i);
                if (obj != null) {
                    TalkVo talkVo = new TalkVo();
                    talkVo.setTitle(obj.optString("title"));
                    talkVo.setId(obj.optString("id"));
                    talkVo.setUid(obj.optString("uid"));
                    talkVo.setBusinessId(obj.optString("businessId"));
                    talkVo.setContent(obj.optString("content"));
                    talkVo.setForward(obj.optString("forward"));
                    talkVo.setPraise(obj.optString("praise"));
                    talkVo.setReply(obj.optString("reply"));
                    talkVo.setReply_time(obj.optString("reply_time"));
                    talkVo.setAdd_time(obj.optString("add_time"));
                    data.add(talkVo);
                }
            }
        }
        return data;
    }
    
    /**
     * 解析MarketVo数据
     * @param resultCode
     * @return
     */
    public static MarketVo jsontoMarketVo(JSONObject resultCode) {
        // Fills one MarketVo from three parts of the response: summary strings at the top level,
        // the "list" array and the "count" array. Both arrays are appended to the lists returned
        // by the MarketVo getters, so those lists must already exist on a new MarketVo.
        MarketVo marketVo = new MarketVo();
        if (resultCode != null) {
            marketVo.setCountPacket(resultCode.optString("countPacket"));
            marketVo.setSurplus(resultCode.optString("surplus"));
            marketVo.setReadNum(resultCode.optString("readNum"));
            marketVo.setBrandName(resultCode.optString("brandName"));
            marketVo.setSurplusMoney(resultCode.optString("surplusMoney"));
            
            // A missing or non-array "list" leaves the item list as the MarketVo constructor left
            // it. The summary fields above are still set.
            JSONArray array = resultCode.optJSONArray("list");
            if (array != null) {
                for (int i=0; i<array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        MarketItemVo itemVo = new MarketItemVo();
                        itemVo.setId(object.optString("id"));
                        itemVo.setAdd_time(object.optString("add_time"));
                        itemVo.setMobile(object.optString("mobile"));
                        itemVo.setNickname(object.optString("nickname"));
                        marketVo.getMarketItemVos().add(itemVo);
                    }
                }
            }
            
            
            // Each count entry pairs a time string with an integer count. optInt turns a missing
            // or non-numeric count into 0, so a count sent as "5" still parses to 5.
            JSONArray count = resultCode.optJSONArray("count");
            if (count != null) {
                for (int i=0; i<count.length(); i++) {
                    JSONObject object = count.optJSONObject(i);
                    if (object != null) {
                        MarketCountVo countVo = new MarketCountVo();
                        countVo.setTime(object.optString("time"));
                        countVo.setCount(object.optInt("count"));
                        marketVo.getMarketCountVos().add(countVo);
                    }
                }
            }
        }
        return marketVo;
    }
    
    /**
     * Several keys differ from the setter names: "userName" goes to name, "userMobile" to mobile,
     * and the camel-case "addTime" to add_time.
     */
    public static ArrayList<CouponsVo> jsonToCouponsVo(JSONArray resultCode) {
        ArrayList<CouponsVo> couponList = new ArrayList<CouponsVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                JSONObject object = resultCode.optJSONObject(i);
                if (object != null) {
                    CouponsVo vo = new CouponsVo();
                    vo.setId(object.optString("id"));
                    vo.setName(object.optString("userName"));
                    vo.setMobile(object.optString("userMobile"));
                    vo.setAdd_time(object.optString("addTime"));
                    couponList.add(vo);
                }
            }
        }
        return couponList;
    }
    
    /**
     * Copies coupon records one for one, skipping elements that are not objects. Every field
     * except type stays a string.
     */
    public static ArrayList<CouponVo> jsonToCouponVo(JSONArray resultCode) {
        ArrayList<CouponVo> couponList = new ArrayList<CouponVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                JSONObject object = resultCode.optJSONObject(i);
                if (object != null) {
                    CouponVo couponVo = new CouponVo();
                    couponVo.setId(object.optString("id"));
                    couponVo.setAid(object.optString("aid"));
                    couponVo.setMid(object.optString("mid"));
                    // The uid is read from the capitalised key "Uid". JSON keys are
                    // case-sensitive, so a lowercase "uid" would leave this empty.
                    couponVo.setUid(object.optString("Uid"));
                    couponVo.setName(object.optString("name"));
                    couponVo.setStatus(object.optString("status"));
                    // Type is read as an int, so a missing or non-numeric value gives 0.
                    couponVo.setType(object.optInt("type"));
                    couponVo.setAdd_time(object.optString("add_time"));
                    couponVo.setStart_time(object.optString("start_time"));
                    couponVo.setEnd_time(object.optString("end_time"));
                    couponVo.setDescription(object.optString("description"));
                    couponVo.setMobile(object.optString("mobile"));
                    couponList.add(couponVo);
                }
            }
        }
        return couponList;
    }
    
    /**
     * 解析店铺信息
     * @param resultCode
     * @return
     */
    public static ArrayList<BranchAddressVo> jsonToBranchAddressVo(JSONArray resultCode) {
        // Each region entry carries its own "stores" array, which is handed to jsonToBranch. A
        // region with no stores therefore gets an empty branch list, not null.
        ArrayList<BranchAddressVo> branchAddressVos = new ArrayList<BranchAddressVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                JSONObject object = resultCode.optJSONObject(i);
                if (object != null) {
                    BranchAddressVo branchAddressVo = new BranchAddressVo();
                    branchAddressVo.setId(object.optString("id"));
                    branchAddressVo.setRegionId(object.optString("regionId"));
                    branchAddressVo.setRegion_name(object.optString("region_name"));
                    // Every branch built here includes the account and password fields, because
                    // jsonToBranch reads them from each store element.
                    branchAddressVo.setBranchManageVos(jsonToBranch(object.optJSONArray("stores")));
                    branchAddressVos.add(branchAddressVo);
                }
            }
        }
        return branchAddressVos;
    }
    
    /**
     * 公告解析
     * @param resultCode
     * @return
     */
    public static ArrayList<NoticeVo> jsonToNoticeVo(JSONArray resultCode) {
        // Builds one NoticeVo per object element with the four notice fields. Non-object elements
        // are skipped.
        ArrayList<NoticeVo> noticeVos = new ArrayList<NoticeVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                JSONObject object = resultCode.optJSONObject(i);
                if (object != null) {
                    NoticeVo noticeVo = new NoticeVo();
                    noticeVo.setTitle(object.optString("title"));
                    noticeVo.setContent(object.optString("content"));
                    noticeVo.setId(object.optString("id"));
                    noticeVo.setAdd_time(object.optString("add_time"));
                    noticeVos.add(noticeVo);
                }
            }
        }
        return noticeVos;
    }
    
    /**
     * Unlike the other single-object parsers, a null input returns null instead of an empty
     * object, so callers have to check the result.
     */
    public static NoticeVo jsonToNoticeVo2(JSONObject object) {
        NoticeVo noticeVo = null;
        if (object != null) {
            noticeVo = new NoticeVo();
            noticeVo.setTitle(object.optString("title"));
            noticeVo.setContent(object.optString("content"));
            noticeVo.setId(object.optString("id"));
            noticeVo.setAdd_time(object.optString("add_time"));
        }
        return noticeVo;
    }
    
    /**
     * Reads store-style keys (title, address, tel, postmode, regionId) directly from each element.
     * jsonToBranch reads the same keys from a nested "store" object instead.
     */
    public static ArrayList<CouponUseVo> jsonToCouponUseVo(JSONArray resultCode) {
        ArrayList<CouponUseVo> couponUseVos = new ArrayList<CouponUseVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                JSONObject object = resultCode.optJSONObject(i);
                if (object != null) {
                    CouponUseVo couponUseVo = new CouponUseVo();
                    couponUseVo.setId(object.optString("id"));
                    couponUseVo.setAdd_time(object.optString("add_time"));
                    couponUseVo.setAddress(object.optString("address"));
                    couponUseVo.setMid(object.optString("mid"));
                    couponUseVo.setPic(object.optString("pic"));
                    couponUseVo.setPostmode(object.optString("postmode"));
                    couponUseVo.setRegionId(object.optString("regionId"));
                    couponUseVo.setTel(object.optString("tel"));
                    couponUseVo.setTitle(object.optString("title"));
                    couponUseVos.add(couponUseVo);
                }
            }
        }
        
        return couponUseVos;
    }
    
    /**
     * 广告详情解析
     * @param advertObject
     * @return
     */
    public static AdvertDetailsVo jsonToAdvertDetailsVo(JSONObject advertObject) {
        // The advert's own fields come from the nested "advertising" object. Store, music,
        // pictures, coupon and region data are its siblings at the top level and are parsed after
        // it in that order. A null input returns an empty AdvertDetailsVo.
        AdvertDetailsVo advertVo = new AdvertDetailsVo();
        if (advertObject != null) {
            JSONObject object = advertObject.optJSONObject("advertising");
            advertVo.setAdd_time(object.optString("add_time"));
            advertVo.setAdType(object.optString("adType"));
            advertVo.setBgmid(object.optString("bgmid"));
            advertVo.setSmid(object.optString("smid"));
            advertVo.setId(object.optString("id"));
            advertVo.setMid(object.optString("mid"));
            advertVo.setPubtime(object.optString("pubtime"));
            // Status is the only numeric field here; a missing value gives 0.
            advertVo.setStatus(object.optInt("status"));
            advertVo.setStoreId(object.optString("storeId"));
            advertVo.setSubType(object.optString("subType"));
            advertVo.setContent(object.optString("content"));
            advertVo.setRegionName(object.optString("regionName"));
            advertVo.setLatitude(object.optString("latitude"));
            advertVo.setLongitude(object.optString("longitude"));
            // The store goes through jsonToBranchManageVo, which also copies validateFlag but not
            // account or password.
            advertVo.setBranchManageVo(jsonToBranchManageVo(advertObject.optJSONObject("store")));
            // Music is set only when "bgmusic" is a JSON object. Otherwise selectMusicVo is left
            // unset rather than given an empty SelectMusicVo.
            if(advertObject.optJSONObject("bgmusic") != null){
                advertVo.setSelectMusicVo(jsonToSelectMusicVo(advertObject.optJSONObject("bgmusic")));
            }
            // These pictures use the JSONArray overload, so each one carries id, aid, time and
            // description as well as its path.
            advertVo.setAdvertSendPhotoVos(jsonToAdvertSendPhotoVo(advertObject.optJSONArray("advertisingPic")));
            // optBoolean returns false when the key is missing or not a boolean, so a promotion is
            // built only when the response says hasCoupon is true.
            if(advertObject.optBoolean("hasCoupon") == true){
                advertVo.setPromotionVo(jsonToPromotionVo(advertObject.optJSONObject("couponManager"),advertObject.optJSONArray("couponPic")));
            }
            ArrayList<AddressVo> addressVos = new ArrayList<AddressVo>();
            JSONArray resultCode = advertObject.optJSONArray("advertisingRegions");
            // The region list takes its shape from subType. For "1", there is one AddressVo per
            // element of "advertisingRegions", each holding that regionId and the advert's
            // coordinates. For any other value, including an empty one, there is a single
            // AddressVo with the area radius and region name. For example, subType "1" with two
            // region elements gives two entries at the same point.
            if("1".equals(advertVo.getSubType())){
                for (int i=0; i<resultCode.length(); i++) {
                    JSONObject addressO = resultCode.optJSONObject(i);
                    if(addressO != null){
                        AddressVo vo = new AddressVo();
                        vo.setRegion_id(addressO.optString("regionId"));
                        // The coordinates are strings from the advert object, parsed with
                        // Double.valueOf, so every region entry gets the same latitude and
                        // longitude.
                        vo.setLongitude(Double.valueOf(advertVo.getLongitude()));
                        vo.setLatitude(Double.valueOf(advertVo.getLatitude()));
                        addressVos.add(vo);
                    }
                }
            }else{
                AddressVo vo = new AddressVo();
                // The radius is read from the separate "advertisingArea" object and stays a
                // string.
                vo.setRadius(advertObject.optJSONObject("advertisingArea").optString("radius"));
                vo.setRegion_name(advertVo.getRegionName());
                vo.setLongitude(Double.valueOf(advertVo.getLongitude()));
                vo.setLatitude(Double.valueOf(advertVo.getLatitude()));
                addressVos.add(vo);
            }
            // The list is set in both branches, so addressVos is never left null here.
            advertVo.setAddressVos(addressVos);
            
        }
        
        return advertVo;
    }
    
    /**
     * 音乐解析
     * @param object
     * @return
     */
    private static SelectMusicVo jsonToSelectMusicVo(JSONObject object) {
        // This parser reads the name from "song_name". jsonToBgMusic reads the camel-case
        // "songName" instead. The singer goes into the auther field.
        SelectMusicVo selectMusicVo = new SelectMusicVo();
        if (object != null) {
            selectMusicVo.setId(object.optString("id"));
            selectMusicVo.setSongPath(object.optString("song_path"));
            selectMusicVo.setTime(object.optString("time"));
            selectMusicVo.setAuther(object.optString("singer"));
            selectMusicVo.setName(object.optString("song_name"));
        }
        return selectMusicVo;
    }
    
    /**
     * Takes the store object directly rather than an array element, and adds validateFlag to the
     * fields jsonToBranch copies from a store.
     */
    private static BranchManageVo jsonToBranchManageVo(JSONObject item) {
        BranchManageVo manageVo = new BranchManageVo();
        manageVo.setId(item.optString("id"));
        manageVo.setPic(item.optString("pic"));
        manageVo.setAdd_time(item.optString("add_time"));
        manageVo.setTitle(item.optString("title"));
        manageVo.setAddress(item.optString("address"));
        manageVo.setTel(item.optString("tel"));
        manageVo.setRegion_id(item.optString("regionId"));
        manageVo.setCodePic(item.optString("codePic"));
        manageVo.setPostmode(item.optString("postmode"));
        manageVo.setMid(item.optString("mid"));
        manageVo.setLink(item.optString("link"));
        manageVo.setValidateFlag(item.optString("validateFlag"));
        return manageVo;
    }
    /**
     * 优惠详情
     * @param couponManager
     * @param couponPic
     * @return
     */
    private static PromotionVo jsonToPromotionVo(JSONObject couponManager,JSONArray couponPic) {
        // Fills the promotion only when both the coupon manager object and the picture array are
        // present. Otherwise an unfilled PromotionVo is returned. The key "num" goes to proNum.
        PromotionVo promotionVo = new PromotionVo();
        if((couponPic != null || couponPic != null) && couponManager != null){
            promotionVo.setProNum(couponManager.optString("num"));
            promotionVo.setContent(couponManager.optString("content"));
            promotionVo.setId(couponManager.optString("id"));
            if(couponPic != null){
                // Pictures are set only for a non-empty array. An empty couponPic leaves
                // proPhotoVos as PromotionVo's constructor set it.
                if(couponPic.length()>0){
                    promotionVo.setProPhotoVos(jsonToAdvertSendPhotoVo(couponPic));
                }
            }
        }
        return promotionVo;
    }
    
    /**
     * 广告活动解析
     * @param array
     * @return
     */
    private static AdvertEventVo jsonToAdvertEventVo(JSONArray array) {
        // Only the first element of the array is read; any later events are ignored. A null or
        // empty array returns an unfilled AdvertEventVo.
        AdvertEventVo advertEventVo = new AdvertEventVo();
        if (array != null && array.length()>0) {
            JSONObject event = array.optJSONObject(0);
            if (event != null) {
                advertEventVo.setAid(event.optString("aid"));
                advertEventVo.setId(event.optString("id"));
                advertEventVo.setContent(event.optString("content"));
                // Here "pics" is a comma-separated string, so it goes to the String overload,
                // which sets only the photo path on each picture.
                advertEventVo.setPics(jsonToAdvertSendPhotoVo(event.optString("pics")));
            }
        }
        return advertEventVo;
    }
    
    /**
     * 广告地址解析图片
     * @param resultCode
     * @return
     */
    private static ArrayList<AdvertSendPhotoVo> jsonToAdvertSendPhotoVo(String resultCode) {
        // Splits a comma-separated string of picture paths, with one AdvertSendPhotoVo per piece.
        // "a.jpg,b.jpg" gives two photos. A null or empty string gives an empty list. String.split
        // drops trailing empty pieces, so "a.jpg," gives one photo, but "a.jpg,,b.jpg" gives
        // three, the middle one with an empty path.
        ArrayList<AdvertSendPhotoVo> advertSendPhotoVos = new ArrayList<AdvertSendPhotoVo>();
        if (!TextUtils.isEmpty(resultCode)) {
            String[] pics = resultCode.split(",");
            if (resultCode != null) {
                for (int i=0; i<pics.length; i++) {
                    AdvertSendPhotoVo advertSendPhotoVo = new AdvertSendPhotoVo();
                    // Only the photo path is filled in. Id, aid, time and description stay unset
                    // for string-sourced pictures.
                    advertSendPhotoVo.setPhoto(pics[i]);
                    advertSendPhotoVos.add(advertSendPhotoVo);
                }
            }
        }
        
        return advertSendPhotoVos;
    }
    
    
    
    /**
     * 广告图片解析
     * @param resultCode
     * @return
     */
    private static ArrayList<AdvertSendPhotoVo> jsonToAdvertSendPhotoVo(JSONArray resultCode) {
        // Maps each array element to a picture. The key "pic" goes to photo and "description" to
        // desc; id, aid and add_time are copied as they are.
        ArrayList<AdvertSendPhotoVo> advertSendPhotoVos = new ArrayList<AdvertSendPhotoVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                AdvertSendPhotoVo advertSendPhotoVo = new AdvertSendPhotoVo();
                JSONObject object = resultCode.optJSONObject(i);
                advertSendPhotoVo.setPhoto(object.optString("pic"));
                advertSendPhotoVo.setId(object.optString("id"));
                advertSendPhotoVo.setAid(object.optString("aid"));
                advertSendPhotoVo.setAdd_time(object.optString("add_time"));
                advertSendPhotoVo.setDesc(object.optString("description"));
                advertSendPhotoVos.add(advertSendPhotoVo);
            }
        }
        
        return advertSendPhotoVos;
    }
    
    /**
     * 广告解析
     * @param resultCode
     * @return
     * @throws JSONException 
     */
    public static ArrayList<AdvertVo> jsonToAdvertVo(JSONArray resultCode) throws JSONException {
        // For each advert, the picture list is built first, and the first picture's path is also
        // copied into adpic. For example, pics [{"pic":"p1"},{"pic":"p2"}] gives adpic "p1" and a
        // pics list of two.
        ArrayList<AdvertVo> advertVos =  new ArrayList<AdvertVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                JSONObject object = resultCode.optJSONObject(i);
                
                if (object != null) {
                    AdvertVo advertVo = new AdvertVo();
                    JSONArray picsArray = object.optJSONArray("pics");
                    ArrayList<AdvertSendPhotoVo> pics = new ArrayList<AdvertSendPhotoVo>();
                    if (picsArray != null) {
                        if(picsArray.length()>0){
                            // This cover is taken before the loop below, so it is always the first
                            // array element's "pic" key.
                            advertVo.setAdpic(picsArray.optJSONObject(0).optString("pic"));
                        }
                        for (int j=0; j<picsArray.length(); j++) {
                            JSONObject picObject = picsArray.optJSONObject(j);
                            AdvertSendPhotoVo photoVo = new AdvertSendPhotoVo();
                            photoVo.setAdd_time(picObject.optString("add_time"));
                            photoVo.setAid(picObject.optString("aid"));
                            photoVo.setDesc(picObject.optString("description"));
                            photoVo.setId(picObject.optString("id"));
                            photoVo.setPhoto(picObject.optString("pic"));
                            pics.add(photoVo);
                        }
                    }
                    
                    advertVo.setAdd_time(object.optString("add_time"));
                    // The advert id comes from the key "ADid", not "id".
                    advertVo.setId(object.optString("ADid"));
                    advertVo.setPubtime(object.optString("pubtime"));
                    advertVo.setRegion(object.optString("region"));
                    advertVo.setSubType(object.optString("subType"));
                    advertVo.setTitle(object.optString("title"));
                    advertVo.setStoreName(object.optString("storeName"));
                    advertVo.setRemainPacket(object.optString("remainPacket"));
                    advertVo.setMid(object.optString("mid"));
                    advertVo.setStorepic(object.optString("storepic"));
                    advertVo.setAdcontent(object.optString("adcontent"));
                    // Status is copied only in this list parser. jsonToAdvertVoOne does not set
                    // it.
                    advertVo.setStatus(object.optInt("status"));
                    advertVo.setPics(pics);
                    advertVos.add(advertVo);
                }
            }
        }
        return advertVos;
    }
    
    /**
     * Parses a single advert with the same keys as one element of jsonToAdvertVo, including the
     * cover from the first picture, but without status. A null input returns an unfilled AdvertVo.
     */
    public static AdvertVo jsonToAdvertVoOne(JSONObject object) throws JSONException {
        AdvertVo advertVo = new AdvertVo();
        if (object != null) {
            JSONArray picsArray = object.optJSONArray("pics");
            ArrayList<AdvertSendPhotoVo> pics = new ArrayList<AdvertSendPhotoVo>();
            if (picsArray != null) {
                if(picsArray.length()>0){
                    advertVo.setAdpic(picsArray.optJSONObject(0).optString("pic"));
                }
                for (int j=0; j<picsArray.length(); j++) {
                    JSONObject picObject = picsArray.optJSONObject(j);
                    AdvertSendPhotoVo photoVo = new AdvertSendPhotoVo();
                    photoVo.setAdd_time(picObject.optString("add_time"));
                    photoVo.setAid(picObject.optString("aid"));
                    photoVo.setDesc(picObject.optString("description"));
                    photoVo.setId(picObject.optString("id"));
                    photoVo.setPhoto(picObject.optString("pic"));
                    pics.add(photoVo);
                }
            }
            
            advertVo.setAdd_time(object.optString("add_time"));
            // As in the list parser, the id is read from "ADid".
            advertVo.setId(object.optString("ADid"));
            advertVo.setPubtime(object.optString("pubtime"));
            advertVo.setRegion(object.optString("region"));
            advertVo.setSubType(object.optString("subType"));
            advertVo.setTitle(object.optString("title"));
            advertVo.setStoreName(object.optString("storeName"));
            advertVo.setRemainPacket(object.optString("remainPacket"));
            advertVo.setMid(object.optString("mid"));
            advertVo.setStorepic(object.optString("storepic"));
            advertVo.setAdcontent(object.optString("adcontent"));
            advertVo.setPics(pics);
        }
        return advertVo;
    }
    
    /**
     * 优惠广告
     * @param resultCode
     * @return
     * @throws JSONException
     */
    
    public static ArrayList<AdvertVo> jsonToAdvertVoList(JSONArray resultCode) throws JSONException {
        // Builds each AdvertVo from the element's nested "store" object only, reusing advert
        // fields for store data: store id goes to id, title to storeName and pic to adpic.
        // Elements without a store object are left out of the list.
        ArrayList<AdvertVo> advertVos =  new ArrayList<AdvertVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                JSONObject object = resultCode.optJSONObject(i);
                
                if (object != null) {
                    AdvertVo advertVo = new AdvertVo();
                    JSONObject storeObject = object.optJSONObject("store");
                    if(storeObject != null){
                        advertVo.setId(storeObject.optString("id"));
                        advertVo.setStoreName(storeObject.optString("title"));
                        advertVo.setAdpic(storeObject.optString("pic"));
                        // The store's telephone number is stored in the remainPacket field.
                        advertVo.setRemainPacket(storeObject.optString("tel"));
                        advertVos.add(advertVo);
                    }
                }
            }
        }
        return advertVos;
    }
    
    
    
    /**
     * 解析充值相关
     * @param resultCode
     * @return
     */
    public static ArrayList<RechargeVo> jsonToRechargeVo(JSONArray resultCode) {
        // Copies five string fields from each recharge record, skipping elements that are not
        // objects.
        ArrayList<RechargeVo> rechargeVos = new ArrayList<RechargeVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                JSONObject object = resultCode.optJSONObject(i);
                if (object != null) {
                    RechargeVo rechargeVo = new RechargeVo();
                    rechargeVo.setId(object.optString("id"));
                    rechargeVo.setTitle(object.optString("title"));
                    rechargeVo.setAccount(object.optString("account"));
                    rechargeVo.setAccount_num(object.optString("account_num"));
                    rechargeVo.setAddress(object.optString("address"));
                    rechargeVos.add(rechargeVo);
                }
            }
        }
        return rechargeVos;
    }
    
    /**
     * 解析提现明细数据
     * @param resultCode
     * @return
     */
    public static StampsVo jsonToStampsVo(JSONObject resultCode) {
        // Appends each entry of "records" to the list returned by getStampsItemVos, so a new
        // StampsVo must already hold that list. A null input returns an empty StampsVo.
        StampsVo stampsVo = new StampsVo();
        if (resultCode != null) {
            JSONArray stampsArray = resultCode.optJSONArray("records");
            if (stampsArray != null) {
                for (int i=0; i<stampsArray.length(); i++) {
                    JSONObject object = stampsArray.optJSONObject(i);
                    if (object != null) {
                        StampsItemVo stampsItemVo = new StampsItemVo();
                        stampsItemVo.setId(object.optString("id"));
                        stampsItemVo.setAdd_time(object.optString("add_time"));
                        // Money is read with optDouble, so a missing or non-numeric amount becomes
                        // NaN, not 0.
                        stampsItemVo.setMoney(object.optDouble("money"));
                        stampsVo.getStampsItemVos().add(stampsItemVo);
                    }
                }
            }
            // The tax rate is read whether or not "records" exists. A missing rate gives NaN.
            stampsVo.setTax_rate(resultCode.optDouble("tax_rate"));
        }
        return stampsVo;
    }
    
    /**
     * 解析物流
     * @param resultCode
     * @return
     */
    
    public static ExpressInfoVo jsontoExpressInfoVo(JSONObject resultCode) {
        // Top-level fields are copied first. The data list is replaced only when "data" is an
        // array; otherwise data stays as ExpressInfoVo's constructor left it.
        ExpressInfoVo expressInfoVo = new ExpressInfoVo();
        if (resultCode != null) {
            expressInfoVo.setId(resultCode.optString("id"));
            expressInfoVo.setName(resultCode.optString("name"));
            expressInfoVo.setOrder(resultCode.optString("order"));
            expressInfoVo.setMessage(resultCode.optString("message"));
            // Status is numeric with a default of 0, while errcode is kept as a string.
            expressInfoVo.setStatus(resultCode.optInt("status"));
            expressInfoVo.setErrcode(resultCode.optString("errcode"));
            JSONArray array = resultCode.optJSONArray("data");
            if (array != null) {
                List<ExpressInfoDataVo> expressInfoDataVos = new ArrayList<ExpressInfoDataVo>();
                for (int i=0; i<array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Each data entry keeps only a content string and a time string, in the order
                    // the array gives them.
                    ExpressInfoDataVo dataVo = new ExpressInfoDataVo();
                    dataVo.setContent(object.optString("content"));
                    dataVo.setTime(object.optString("time"));
                    expressInfoDataVos.add(dataVo);
                }
                expressInfoVo.setData(expressInfoDataVos);
            }
            
        }
        return expressInfoVo;
    }
    
    
    /**
     * 解析广告订单
     * @param resultCode
     * @return
     */
    public static ArrayList<AdvertOrderVo> jsonToAdvertOrderVo(JSONArray resultCode) {
        // Builds advert orders. Here "pics" is a comma-separated string, parsed with the String
        // overload, and its first piece also becomes the single pic. For example, "x.jpg,y.jpg"
        // gives two pics and pic "x.jpg".
        ArrayList<AdvertOrderVo> advertOrderVos = new ArrayList<AdvertOrderVo>();
        if (resultCode != null) {
            for (int i=0; i<resultCode.length(); i++) {
                JSONObject object = resultCode.optJSONObject(i);
                if (object != null) {
                    AdvertOrderVo advertOrderVo = new AdvertOrderVo();
                    advertOrderVo.setId(object.optString("id"));
                    advertOrderVo.setAdd_time(object.optString("add_time"));
                    advertOrderVo.setPayId(object.optString("payId"));
                    advertOrderVo.setMid(object.optString("mid"));
                    advertOrderVo.setAid(object.optString("aid"));
                    // Money goes through optDouble, so a missing amount becomes NaN. Status and
                    // istax go through optInt and default to 0.
                    advertOrderVo.setMoney(object.optDouble("money"));
                    advertOrderVo.setPacket(object.optString("packet"));
                    advertOrderVo.setContent(object.optString("content"));
                    advertOrderVo.setTitle(object.optString("title"));
                    advertOrderVo.setStatus(object.optInt("status"));
                    advertOrderVo.setIstax(object.optInt("istax"));
                    advertOrderVo.setPics(jsonToAdvertSendPhotoVo(object.optString("pics")));
                    // An empty or missing pics string gives an empty list, so pic is left unset
                    // rather than set to an empty string.
                    if(!advertOrderVo.getPics().isEmpty()){
                        advertOrderVo.setPic(advertOrderVo.getPics().get(0).getPhoto());
                    }
                    advertOrderVo.setRegion(object.optString("region"));
                    advertOrderVo.setSubType(object.optString("subType"));
                    advertOrderVo.setRegionName(object.optString("regionName"));
                    advertOrderVos.add(advertOrderVo);
                }
            }
        }
        return advertOrderVos;
    }
    
	/**
	 * 解析产品订单
	 * @param resultCode
	 * @return
	 */
	public static ArrayList<ProductOrderVo> jsonToProductOrderVo(
			JSONArray resultCode) {
		// For each order, jsonToProductOrderItemVo fills the products list and adds the item
		// totals into the fresh ProductOrderVo, starting from whatever a new ProductOrderVo holds.
		ArrayList<ProductOrderVo> productOrderVos = new ArrayList<ProductOrderVo>();
		if (resultCode != null) {
			for (int i = 0; i < resultCode.length(); i++) {
				JSONObject object = resultCode.optJSONObject(i);
				if (object != null) {
					ProductOrderVo productOrderVo = new ProductOrderVo();
					productOrderVo.setId(object.optString("id"));
					productOrderVo.setOrderId(object.optString("orderId"));
					productOrderVo.setAdd_time(object.optString("add_time"));
					productOrderVo.setStatus(object.optInt("status"));
					// optDouble returns NaN for a missing or non-numeric value, and a NaN total is
					// replaced by 0. For example, a missing "order_sumPrice" becomes 0, while
					// "12.5" stays 12.5. Freeprice gets no such replacement, so a missing
					// freeprice stays NaN.
					double order_sumprice = object.optDouble("order_sumPrice");
					if (Double.isNaN(order_sumprice)) {
						order_sumprice = 0;
					}
					productOrderVo.setOrder_sumPrice(order_sumprice);
					productOrderVo.setFreeprice(object.optDouble("freeprice"));
					// Runs after the price fields are set, and writes products, count_money and
					// count_num onto the same object.
					jsonToProductOrderItemVo(productOrderVo,
							object.optJSONArray("products"));
					productOrderVos.add(productOrderVo);
				}
			}
		}
		return productOrderVos;
	}
	
	/**
     * 解析产品订单
     * @param resultCode
     * @return
     */
    public static ArrayList<ProductOrderVoNew> jsonToProductOrderVoNew(
            JSONArray resultCode) {
        // Copies a flat order record per element. Ids such as productId, groupId, detailId and
        // express_company_id are read as longs that default to 0, and counts such as quantity and
        // group_num as ints. Elements that are not objects are skipped.
        ArrayList<ProductOrderVoNew> productOrderVos = new ArrayList<ProductOrderVoNew>();
        if (resultCode != null) {
            for (int i = 0; i < resultCode.length(); i++) {
                JSONObject object = resultCode.optJSONObject(i);
                if (object != null) {
                    ProductOrderVoNew productOrderVoNew = new ProductOrderVoNew();
                    productOrderVoNew.setProductPic(object.optString("productPic"));
                    productOrderVoNew.setAddress(object.optString("address"));
                    productOrderVoNew.setAdd_time(object.optString("add_time"));
                    productOrderVoNew.setBuyType(object.optInt("buyType"));
                    productOrderVoNew.setCity(object.optString("city"));
                    productOrderVoNew.setContent(object.optString("content"));
                    productOrderVoNew.setTitle(object.optString("title"));
                    productOrderVoNew.setSupportmethod(object.optString("supportmethod"));
                    productOrderVoNew.setStatus(object.optInt("status"));
                    productOrderVoNew.setQuantity(object.optInt("quantity"));
                    productOrderVoNew.setProvince(object.optString("province"));
                    productOrderVoNew.setProductPic(object.optString("productPic"));
                    productOrderVoNew.setProductId(object.optLong("productId"));
                    // Price uses optDouble with no NaN replacement, unlike order_sumPrice in
                    // jsonToProductOrderVo, so a missing price stays NaN.
                    productOrderVoNew.setPrice(object.optDouble("price"));
                    productOrderVoNew.setOrderId(object.optString("orderId"));
                    productOrderVoNew.setNickname(object.optString("nickname"));
                    productOrderVoNew.setMobile(object.optString("mobile"));
                    productOrderVoNew.setGroupTime(object.optString("groupTime"));
                    productOrderVoNew.setGroupId(object.optLong("groupId"));
                    productOrderVoNew.setFahuo_time(object.optString("fahuo_time"));
                    productOrderVoNew.setExpress_company_id(object.optLong("express_company_id"));
                    productOrderVoNew.setExpressCompanyName(object.optString("expressCompanyName"));
                    productOrderVoNew.setDetailId(object.optLong("detailId"));
                    productOrderVoNew.setExpressCompanyEncode(object.optString("expressCompanyEncode"));
                    productOrderVoNew.setGroup_num(object.optInt("group_num"));
                    productOrderVoNew.setType(object.optInt("type"));
                    productOrderVoNew.setLogisticsId(object.optString("logisticsId"));
                    productOrderVos.add(productOrderVoNew);
                }
            }
        }
        return productOrderVos;
    }
	
	/**
	 * Returns nothing. It writes the parsed item list and the running totals into the order passed
	 * in, so the order object must be non-null.
	 */
	private static void jsonToProductOrderItemVo(ProductOrderVo productOrderVo,
			JSONArray resultCode) {
		// A new item list is built on each call and replaces the order's products, but the totals
		// are added onto the order's existing values.
		ArrayList<ProductOrderItemVo> productOrderItemVos = new ArrayList<ProductOrderItemVo>();
		if (resultCode != null) {
			for (int i = 0; i < resultCode.length(); i++) {
				JSONObject object = resultCode.optJSONObject(i);
				if (object != null) {
					ProductOrderItemVo productOrderItemVo = new ProductOrderItemVo();
					productOrderItemVo.setOrderId(object.optString("orderId"));
					productOrderItemVo.setProductId(object
							.optString("productId"));
					productOrderItemVo.setTitle(object.optString("title"));
					productOrderItemVo.setImg(object.optString("img"));
					// Price is read as a double and quantity as an int. A missing quantity is 0
					// and adds nothing to either total.
					productOrderItemVo.setPrice(object.optDouble("price"));
					productOrderItemVo.setQuantity(object.optInt("quantity"));
					productOrderItemVos.add(productOrderItemVo);

					// The running totals add each item's price times its quantity.
					// For example, items at 3.5 with quantity 2 and 2.0 with quantity 1 give
					// count_money 9.0 and count_num 3. The sums build on the values already in
					// productOrderVo, so parsing the same order twice counts its items twice. A
					// NaN price from a missing "price" makes count_money NaN.
					productOrderVo.setCount_money(productOrderVo
							.getCount_money() + productOrderItemVo.getPrice() * productOrderItemVo.getQuantity());
					productOrderVo.setCount_num(productOrderVo.getCount_num()
							+ productOrderItemVo.getQuantity());
				}
			}
		}
		// The list is set even when the items array is null, so products becomes an empty list,
		// not null.
		productOrderVo.setProducts(productOrderItemVos);
	}
	
	/**
	 * 解析产品
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<ProductVo> jsonToProductVo(JSONArray jsonArray) {
		// List entries keep only a few fields. pref_price is a double here, while rush_time stays
		// a string. A missing pref_price becomes NaN.
		ArrayList<ProductVo> productVos = new ArrayList<ProductVo>();
		if (jsonArray != null) {
			for (int i=0; i<jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				if (object != null) {
					ProductVo productVo = new ProductVo();
					productVo.setId(object.optString("id"));
					productVo.setCategoryId(object.optString("categoryId"));
					productVo.setTitle(object.optString("title"));
					productVo.setPref_price(object.optDouble("pref_price"));
					productVo.setPic(object.optString("pic"));
					productVo.setRush_time(object.optString("rush_time"));
					productVos.add(productVo);
				}
			}
		}
		return productVos;
	}

	
	
	
	/**
	 * 解析产品详情
	 * @param jsonObject
	 * @return
	 */
	public static ProductDetailVo jsonToProductDetailVo(JSONObject jsonObject) {
		// Product fields come from the nested "product" object. Prices are kept as strings here,
		// while num, rush_time and comment are ints. A missing "product" leaves these fields
		// unset, but pictures are still read.
		ProductDetailVo productDetailVo = new ProductDetailVo();
		if (jsonObject != null) {
			JSONObject object = jsonObject.optJSONObject("product");
			if (object != null) {
				productDetailVo.setId(object.optString("id"));
				productDetailVo.setMid(object.optString("mid"));
				productDetailVo.setCategoryId(object.optString("categoryId"));
				productDetailVo.setTitle(object.optString("title"));
				productDetailVo.setPrice(object.optString("price"));
				productDetailVo.setPref_price(object.optString("pref_price"));
				productDetailVo.setPic(object.optString("pic"));
				productDetailVo.setSpec(object.optString("spec"));
				productDetailVo.setNum(object.optInt("num"));
				productDetailVo.setRush_time(object.optInt("rush_time"));
				productDetailVo.setComment(object.optInt("comment"));
				productDetailVo.setKeywords(object.optString("keywords"));
				productDetailVo.setContent(object.optString("content"));
				productDetailVo.setSeq(object.optString("seq"));
				productDetailVo.setDeleted(object.optString("deleted"));
				productDetailVo.setAdd_time(object.optString("add_time"));
			}

			// The pictures come from the top-level "pics" array, not from inside "product". A
			// missing array gives no pictures.
			JSONArray picArray = jsonObject.optJSONArray("pics");
			ArrayList<AdvertSendPhotoVo> productPicVos = new ArrayList<AdvertSendPhotoVo>();
            for (int i=0; picArray != null && i<picArray.length(); i++) {
                JSONObject picObject = picArray.optJSONObject(i);
                if (picObject != null) {
                    AdvertSendPhotoVo advertSendPhotoVo = new AdvertSendPhotoVo();
                    advertSendPhotoVo.setId(picObject.optString("id"));
                    advertSendPhotoVo.setProductId(picObject.optString("productId"));
                    advertSendPhotoVo.setType(picObject.optString("type"));
                    advertSendPhotoVo.setPhoto(picObject.optString("pic"));
                    advertSendPhotoVo.setDesc(picObject.optString("description"));
                    // Every picture parsed from this response has isNet set to true. Pictures
                    // built by the other helpers leave it at AdvertSendPhotoVo's default.
                    advertSendPhotoVo.setIsNet(true);
                    productPicVos.add(advertSendPhotoVo);
                }
            }
            // Set even when "pics" is absent, so the detail always holds a list for a non-null
            // input.
            productDetailVo.setAdvertSendPhotoVos(productPicVos);
		}
		return productDetailVo;
	}
	
	/**
     * 解析wx支付相关信息
     * @param resultCode
     * @return
     */
    public static WxPayInfo jsonToWxPayInfo(JSONObject resultCode) {
        // Reads camel-case keys such as "packageValue", "partnerId" and "prepayId". Each missing
        // key becomes an empty string.
        WxPayInfo wxPayInfo = new WxPayInfo();
        if (resultCode != null) {
            wxPayInfo.setAppid(resultCode.optString("appid"));
            wxPayInfo.setNoncestr(resultCode.optString("noncestr"));
            wxPayInfo.setPackageValue(resultCode.optString("packageValue"));
            wxPayInfo.setPartnerId(resultCode.optString("partnerId"));
            wxPayInfo.setPrepayId(resultCode.optString("prepayId"));
            wxPayInfo.setSign(resultCode.optString("sign"));
            wxPayInfo.setTimestamp(resultCode.optString("timestamp"));
        }
        return wxPayInfo;
    }
    
    /**
     * 解析充值wx支付信息
     * @param resultCode
     * @return
     */
    
    public static WxPayInfo jsonToAddMoneyWxPayInfo(JSONObject resultCode){
        // Fills the same WxPayInfo fields as jsonToWxPayInfo, but from all-lowercase keys:
        // "package" goes to packageValue, "partnerid" to partnerId and "prepayid" to prepayId.
        // Both response shapes therefore end up in one object type.
        WxPayInfo wxPayInfo = new WxPayInfo();
        if (resultCode != null) {
            wxPayInfo.setAppid(resultCode.optString("appid"));
            wxPayInfo.setNoncestr(resultCode.optString("noncestr"));
            wxPayInfo.setPackageValue(resultCode.optString("package"));
            wxPayInfo.setPartnerId(resultCode.optString("partnerid"));
            wxPayInfo.setPrepayId(resultCode.optString("prepayid"));
            wxPayInfo.setSign(resultCode.optString("sign"));
            wxPayInfo.setTimestamp(resultCode.optString("timestamp"));
        }
        return wxPayInfo;
    }
    
	/**
	 * Builds one SelectMusicVo per object element. Unlike jsonToSelectMusicVo, the song name comes
	 * from "songName", so a response that uses "song_name" would leave names empty here.
	 */
	public static ArrayList<SelectMusicVo> jsonToBgMusic(JSONArray jsonArray) {
		ArrayList<SelectMusicVo> selectMusicVos = new ArrayList<SelectMusicVo>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				if (object != null) {
					SelectMusicVo selectMusicVo = new SelectMusicVo();
					selectMusicVo.setId(object.optString("id"));
					selectMusicVo.setSongPath(object.optString("song_path"));
					selectMusicVo.setTime(object.optString("time"));
					selectMusicVo.setAuther(object.optString("singer"));
					selectMusicVo.setName(object.optString("songName"));
					selectMusicVos.add(selectMusicVo);
				}
			}
		}
		return selectMusicVos;
	}
	
	
}
