/*
 * Turns a list of advertising orders into rows that show a picture, title, coupon count, price and
 * placement area. Orders with status 0 also get cancel and pay buttons. getView builds or reuses a
 * row, then binds the order at that position from the public advertOrderVos list. Each button
 * posts a Message to the Handler passed to the constructor, and whoever owns that Handler does the
 * actual cancel or pay.
 */
package com.privavo.shop.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.shop.R;
import com.privavo.shop.PrivaVo;
import com.privavo.shop.mode.NetworkConstants;
import com.privavo.shop.util.TextUtil;
import com.privavo.shop.util.TimeUtil;
import com.privavo.shop.vo.AdvertOrderVo;

import java.util.ArrayList;

public class OrderPayAdapter extends android.widget.BaseAdapter {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds the rows' data. It is public, and getCount, getItem, every bind and every click read
     * it directly, so an edit shows only after the adapter is notified.
     */
    public ArrayList<AdvertOrderVo> advertOrderVos = new ArrayList<AdvertOrderVo>();
    /**
     * Gets every button click as a Message: what=2 from the cancel button and what=5 from the pay
     * button.
     */
    private Handler handler;
    private boolean isFootView = false;
    public OrderPayAdapter(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return advertOrderVos.size();
    }

    @Override
    public Object getItem(int position) {
        return advertOrderVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderPayHolder holder = null;
        // A new row is inflated and its holder is stored as the view's tag. A recycled convertView
        // returns that same holder, so findViewById runs only once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_pay_item, null);
            holder = new OrderPayHolder();
            convertView.setTag(holder);
            holder.order_pay_image = (ImageView) convertView.findViewById(R.id.order_pay_image);
            holder.order_pay_title = (TextView) convertView.findViewById(R.id.order_pay_title);
            holder.order_pay_putaddr = (TextView) convertView.findViewById(R.id.order_pay_putaddr);
            holder.order_pay_num = (TextView) convertView.findViewById(R.id.order_pay_num);
            holder.order_pay_price = (TextView) convertView.findViewById(R.id.order_pay_price);
            holder.cancel_order = (TextView) convertView.findViewById(R.id.cancel_order);
            holder.now_pay = (TextView) convertView.findViewById(R.id.now_pay);
            holder.pay_layout = (LinearLayout) convertView.findViewById(R.id.pay_layout);
        } else {
            holder = (OrderPayHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(advertOrderVos.get(position).getPic())) {
            imageLoader.displayImage(NetworkConstants.HTTP_PATH + advertOrderVos.get(position).getPic(), holder.order_pay_image, options);
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.default_img, holder.order_pay_image, options);
        }
        holder.order_pay_title.setText(advertOrderVos.get(position).getTitle());
        // The highlight starts at index 5 and ends at length - 1, the trailing unit character.
        // Start 5 lands on the count only if the prefix string is five characters long.
        String packet = PrivaVo.getInstance().getString(R.string.confirm_order_coupon_num2) + advertOrderVos.get(position).getPacket() + "个";
        holder.order_pay_num.setText(TextUtil.getHighLighText(packet, 5,
                packet.length() - 1, PrivaVo.getInstance().getResources().getColor(R.color.title_bg)));
        // Same scheme with start 3, so the price prefix must be three characters long for the
        // highlight to begin at the number.
        String price = PrivaVo.getInstance().getString(R.string.order_pay_price) + TimeUtil.getBigDecimal(advertOrderVos.get(position).getMoney()) + "元";
        holder.order_pay_price.setText(TextUtil.getHighLighText(price, 3,
                price.length() - 1, PrivaVo.getInstance().getResources().getColor(R.color.title_bg)));

        // Both branches are needed because rows are recycled. Without GONE, a row reused from an
        // unpaid order would keep its buttons.
        if (advertOrderVos.get(position).getStatus() == 0) {
            holder.pay_layout.setVisibility(View.VISIBLE);
        } else {
            holder.pay_layout.setVisibility(View.GONE);
        }
        // A new listener replaces the old one on every bind, so a recycled row never fires for its
        // earlier position. The list is read when the click happens.
        holder.cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 2;
                message.obj = advertOrderVos.get(position).getPayId();
                handler.sendMessage(message);
            }
        });

        // Unlike cancel, pay sends the whole order object instead of only its pay id.
        holder.now_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 5;
                message.obj = advertOrderVos.get(position);
                handler.sendMessage(message);
            }
        });
        // subType "1" uses getRegion. Any other value, null included, uses getRegionName.
        if ("1".equals(advertOrderVos.get(position).getSubType())) {
            holder.order_pay_putaddr.setText(parent.getContext().getString(R.string.order_pay_putaddr) + advertOrderVos.get(position).getRegion());
        } else {
            holder.order_pay_putaddr.setText(parent.getContext().getString(R.string.order_pay_putaddr) + advertOrderVos.get(position).getRegionName());
        }
        return convertView;
    }

    /**
     * Field initializers run before the constructor body, so options is ready before any getView
     * even though it is declared after it.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_img) //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.default_img)//设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.default_img)  //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
            .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
            .displayer(new SimpleBitmapDisplayer())
            .build();//构建完成

    class OrderPayHolder {
        private ImageView order_pay_image;
        private TextView order_pay_title;
        private TextView order_pay_putaddr;
        private TextView order_pay_num;
        private TextView order_pay_price;

        private TextView cancel_order;
        private TextView now_pay;
        private LinearLayout pay_layout;
    }
}
