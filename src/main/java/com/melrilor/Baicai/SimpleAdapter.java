/*
 * Binds a JSON array of product records to RecyclerView rows, one record per row, through a
 * refresh-capable base adapter. onCreateViewHolder inflates each row and looks up its views.
 * onBindViewHolder reads the record at the row's position and formats its title, site, time, price
 * with an optional coupon note, and introduction, then starts an asynchronous image load. The
 * array is shared state that setData swaps out. The click listener from setOnItemClickListener is
 * attached to a row only during a bind, so rows bound before it is set get it only when they are
 * bound again.
 */
package com.melrilor.Baicai;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimpleAdapter extends BaseRecyclerAdapter<SimpleAdapter.SimpleAdapterViewHolder> {
    private Context mContext;
    /**
     * Array of JSONObjects indexed by adapter position; null is allowed and counts as zero rows.
     */
    private JSONArray list;

    public SimpleAdapter(JSONArray list, Context context) {
        this.list = list;
        mContext = context;
    }

    /**
     * A missing key, a non-object element or an unparsable PushTime throws into the catch below,
     * which returns early: the row keeps whatever fields were already set, and no click listener
     * is attached on that pass.
     */
    @Override
    public void onBindViewHolder(final SimpleAdapterViewHolder holder, final int position, boolean isItem) {
        try {
            JSONObject goodObject = list.getJSONObject(position);
            holder.nameTv.setText(goodObject.getString("Title"));
            holder.nameTv.setTextSize(16);

            String siteStr = goodObject.getString("SiteId");
            // The string "0" selects the first label and icon; any other SiteId value selects the
            // second.
            if (siteStr.equals("0")) {
                holder.siteTv.setText("淘宝");
                holder.siteImageV.setImageResource(R.mipmap.taobao);
            } else {
                holder.siteTv.setText("天猫");
                holder.siteImageV.setImageResource(R.mipmap.tmall);
            }
            // PushTime is expected in the layout "yyyy-MM-dd hh:mm:ss"; the fixed substring
            // offsets below depend on it.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String pushTimeStr = goodObject.getString("PushTime");
            Date pushDate = sdf.parse(pushTimeStr);
            Calendar cal1 = Calendar.getInstance(Locale.CHINA);

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(pushDate);
            // The same calendar day means the current time and the push time have an equal year
            // and an equal day-of-year.
            boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);

            // In a value laid out as yyyy-MM-dd hh:mm:ss, characters 11 to 16 are the hh:mm part
            // and characters 5 to 10 are the MM-dd part, so today's items show a clock time and
            // older ones a month and day.
            if (sameDay) {
                holder.timeTv.setText(pushTimeStr.substring(11, 16));
            } else {
                holder.timeTv.setText(pushTimeStr.substring(5, 10));
            }


            // price
            String priceStr = goodObject.getString("Price");
            // Trailing zeros are trimmed only when a dot appears after the first character, so
            // whole numbers like "100" keep their zeros. For example, "12.50" becomes "12.5", and
            // "12.00" becomes "12." and then "12".
            if (priceStr.indexOf(".") > 0) {
                //正则表达
                priceStr = priceStr.replaceAll("0+?$", "");
                //去掉后面无用的零
                priceStr = priceStr.replaceAll("[.]$", "");
                //如小数点后面全是零则去掉小数点
            }
            priceStr += "元包邮";
            // Length of the price text before any coupon suffix, used below as the start of the
            // size span.
            int priceLength = priceStr.length();
            goodObject.getString("Quan_link");

            // org.json returns the string "null" for a JSON null, so this branch means the record
            // has no coupon link.
            if ("null".equals(goodObject.getString("Quan_link"))) {
                holder.priceTv.setText(priceStr);
            } else {
                priceStr += "(需领内部券)";
                SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(priceStr);

                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(dip2px(mContext, 16f));
                // The 7 characters starting at priceLength are exactly the appended parenthesised
                // coupon note, which is drawn at 16dp converted to pixels.
                spannableStringBuilder1.setSpan(absoluteSizeSpan, priceLength, priceLength + 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.priceTv.setText(spannableStringBuilder1);
            }
            String introStr = goodObject.getString("Introduce");
            // The fallback text embeds priceStr, which already includes the coupon note when a
            // link exists.
            if ("null".equals(introStr)) {
                introStr = "优惠期间价格仅" + priceStr + ". 无优惠券商品下单后,截图给QQ群群主,群主会给您发福利哦~😍";
            }
            introStr = "推荐理由  " + introStr;

            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(introStr);
            AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(dip2px(mContext, 12f));
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(0xfffed500);

            // Highlights only the first 4 characters, the prefix label, leaving the two spaces and
            // the text after it unhighlighted.
            spannableStringBuilder2.setSpan(backgroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.introductionTv.setText(spannableStringBuilder2);
            holder.introductionTv.setMaxLines(2);

            // Resetting the image first keeps a recycled row from showing the previous item's
            // picture while the new one loads.
            holder.mGoodMainImage.setImageResource(R.mipmap.good_holder);
            Glide.with(mContext).load(goodObject.getString("PicUrl"))
                    .placeholder(R.mipmap.good_holder)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning true on failure tells Glide the error is handled, so the
                        // target keeps the placeholder; returning false on success lets Glide set
                        // the image as usual.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }

                    })
                    .into(holder.mGoodMainImage);
        }catch (Exception e){
            return;
        }

        if (mOnItemClickListener != null) {
            // Recycled holders keep their listener across binds, so this check attaches one only
            // the first time a holder is bound with a listener set.
            if (!holder.itemView.hasOnClickListeners()) {
                Log.e("SimpleAdapter", "setOnClickListener");
                //为ItemView设置监听器
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time instead of capturing the bind position,
                        // so a reused holder reports its current row.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(v, pos);
                    }
                });
            }
        }
    }

    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public TextView siteTv;
        public TextView timeTv;
        public TextView priceTv;
        public TextView introductionTv;
        public View rootView;
        public int position;
        public ImageView mGoodMainImage;
        public ImageView siteImageV;


        /**
         * With isItem false all view fields stay null, so only holders made by onCreateViewHolder
         * can go through onBindViewHolder.
         */
        public SimpleAdapterViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                nameTv = itemView.findViewById(R.id.title);
                priceTv = itemView.findViewById(R.id.price);
                timeTv = itemView.findViewById(R.id.timeText);
                introductionTv = itemView.findViewById(R.id.introduction);
                siteTv = itemView.findViewById(R.id.siteText);
                mGoodMainImage = itemView.findViewById(R.id.goodMainImage);
                siteImageV = itemView.findViewById(R.id.siteImg);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 11dp at density 1.5 is 16.5,
        // plus 0.5 is 17.0, giving 17.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Every row uses the same single view type.
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return list == null ? 0 : list.length();
    }

    @Override
    public SimpleAdapterViewHolder getViewHolder(View view) {
        return new SimpleAdapterViewHolder(view, false);
    }

    public void setData(JSONArray list) {
        // Replaces the array reference and asks the RecyclerView to rebind every row.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_good, parent, false);
        SimpleAdapterViewHolder vh = new SimpleAdapterViewHolder(v, true);
        return vh;
    }

}
