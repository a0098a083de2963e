/*
 * Shows one good from the JSON text passed as the JsonStr extra, and opens its coupon or buy link
 * through AlibcTrade. onCreate binds the views, attaches click handlers, offsets the share and
 * coupon icons by screen width, and then fills the views from goodJsonObject. Any exception while
 * filling sends the user to MainActivity and finishes this screen. The click handlers read
 * goodJsonObject only when tapped, after onCreate has set it. onActivityResult passes every result
 * on to CallbackContext.
 */
package com.melrilor.Baicai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class GoodDetailActivity extends BaseActivity {
    public ImageView backActionImageV;
    public ImageView siteImageV;
    public TextView siteTextV;
    public TextView titleTv;
    public ImageView mainPic;
    public TextView priceTextV;
    public TextView introduceTitleTv;
    public TextView introduceTv;
    public ImageView mBuyButtonImageV;
    public ImageView mBuyButtonImageV2;
    public ImageView mShareButtonImageV;
    public ImageView mShareButtonImageV2;
    public ImageView mSharePic;
    public ImageView mSharePic2;
    public ImageView mCouponButtonImageV;
    public ImageView mCouponPic;
    public LinearLayout mBottomBar2;

    /**
     * Parsed from the JsonStr extra in onCreate and null until then. The click handlers read it at
     * tap time.
     */
    JSONObject goodJsonObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        mainPic = findViewById(R.id.mainPic);
        backActionImageV = findViewById(R.id.backAction);
        siteImageV = findViewById(R.id.siteImg);
        siteTextV = findViewById(R.id.siteText);
        titleTv = findViewById(R.id.titleTv);
        priceTextV = findViewById(R.id.price);
        introduceTitleTv = findViewById(R.id.introduceTitle);
        introduceTv = findViewById(R.id.introduce);
        mShareButtonImageV = findViewById(R.id.shareImageBtn);
        mShareButtonImageV2 = findViewById(R.id.shareImageBtn2);
        mSharePic = findViewById(R.id.sharePic);
        mSharePic2 = findViewById(R.id.sharePic2);
        mCouponButtonImageV = findViewById(R.id.quanButtonBg);
        mCouponPic = findViewById(R.id.couponPic);
        mBuyButtonImageV = findViewById(R.id.buyButtonBg);
        mBuyButtonImageV2 = findViewById(R.id.buyButtonBg2);
        mBottomBar2 = findViewById(R.id.bottomBar2);
        Window window = getWindow();
        // Lets the layout draw under the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        backActionImageV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The second share button closes the screen, the same as the back button.
        mShareButtonImageV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCouponButtonImageV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Quan_link holds the coupon page. A missing key or a failing show call is
                    // swallowed by the catch below, so the tap does nothing.
                    AlibcBasePage page = new AlibcPage(goodJsonObject.getString("Quan_link"));
                    // 配置页面打开方式
                    AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
                    showParams.setBackUrl("tbopen://YOUR_APP_KEY");
                    AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", null, null);
                    // 调用show方法
                    AlibcTrade.show(GoodDetailActivity.this, page, showParams,
                            taokeParams, null, new AlibcTradeCallback() {
                                @Override
                                public void onTradeSuccess(TradeResult tradeResult) {

                                }
                                @Override
                                public void onFailure(int i, String s) {

                                }
                            });
                } catch (Exception e) {

                }

            }
        });
        mBuyButtonImageV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Buy opens click_url, not the coupon link.
                    AlibcBasePage page = new AlibcPage(goodJsonObject.getString("click_url"));
                    // 配置页面打开方式
                    AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
                    showParams.setBackUrl("tbopen://YOUR_APP_KEY");
                    // 配置taokeParams，加入taokeAppkey和pid
                    AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", null, null);
                    // 调用show方法
                    AlibcTrade.show(GoodDetailActivity.this, page, showParams,
                            taokeParams, null, new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(TradeResult tradeResult) {

                        }
                        @Override
                        public void onFailure(int i, String s) {

                        }
                    });
                } catch (Exception e) {

                }
            }
        });
        mBuyButtonImageV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Same action as mBuyButtonImageV.
                    AlibcBasePage page = new AlibcPage(goodJsonObject.getString("click_url"));
                    // 配置页面打开方式
                    AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
                    showParams.setBackUrl("tbopen://YOUR_APP_KEY");
                    // 配置taokeParams，加入taokeAppkey和pid
                    AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", null, null);
                    // 调用show方法
                    AlibcTrade.show(GoodDetailActivity.this, page, showParams,
                            taokeParams, null, new AlibcTradeCallback() {
                                @Override
                                public void onTradeSuccess(TradeResult tradeResult) {

                                }

                                @Override
                                public void onFailure(int i, String s) {

                                }
                            });
                } catch (Exception e) {

                }
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Multiplying before dividing keeps the fraction. On a 1080px-wide screen, 1080*5/26 is
        // 207 in integer math, while computing 5/26 first would give 0.
        width =width*5/26;
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) mSharePic.getLayoutParams();
        // The left margin centres a 50dp width inside that slot. At density 3, 50dp is 150px, so
        // the margin is (207-150)/2 = 28px.
        relativeParams.setMargins((width - dip2px(this, 50)) / 2, 0, 0, 0);
        mSharePic.setLayoutParams(relativeParams);
        // Both share icons get the same LayoutParams object, so they share one margin.
        mSharePic2.setLayoutParams(relativeParams);
        mSharePic.requestLayout();
        mSharePic2.requestLayout();

        width = size.x;
        // The coupon slot is 9/26 of the width. For 1080px that is 373; 65dp at density 3 is
        // 195px, so the margin is (373-195)/2 = 89px.
        width =width*9/26;
        RelativeLayout.LayoutParams relativeParams2 = (RelativeLayout.LayoutParams) mCouponPic.getLayoutParams();
        relativeParams2.setMargins((width - dip2px(this, 65)) / 2, 0, 0, 0);
        mCouponPic.setLayoutParams(relativeParams2);
        mCouponPic.requestLayout();

        try{
            // Any exception from here to the end of the block, such as a missing key or an
            // unparsable PushTime, leads to MainActivity instead of a half-filled screen.
            goodJsonObject = new JSONObject(getIntent().getStringExtra("JsonStr"));
            // Called only for its exception: a missing Quan_link ends the screen here.
            goodJsonObject.getString("Quan_link");
            // org.json's getString turns a JSON null into the text "null", so this test treats
            // both a null value and that text as no coupon. When there is a coupon, mBottomBar2 is
            // hidden.
            if(!"null".equals(goodJsonObject.getString("Quan_link"))){
                mBottomBar2.setVisibility(View.GONE);
            }
            titleTv.setText(goodJsonObject.getString("Title"));
            String siteStr = goodJsonObject.getString("SiteId");
            String siteAndTimeStr;

            // SiteId "0" picks the taobao label and icon; every other value picks tmall.
            if (siteStr.equals("0")) {
                siteAndTimeStr="淘宝 ";
                siteImageV.setImageResource(R.mipmap.taobao);
            } else {
                siteAndTimeStr="天猫 ";
                siteImageV.setImageResource(R.mipmap.tmall);
            }
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            String pushTimeStr = goodJsonObject.getString("PushTime");
            Date pushDate = sdf.parse(pushTimeStr);
            // cal1 is now and cal2 is the push time; the day test compares only year and day of
            // year.
            Calendar cal1 = Calendar.getInstance(Locale.CHINA);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(pushDate);
            boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
            // On the same calendar day this shows characters 11-16 of yyyy-MM-dd hh:mm:ss, the
            // hh:mm part. Otherwise it shows characters 5-10, the MM-dd part.
            if (sameDay) {
                siteAndTimeStr = siteAndTimeStr + pushTimeStr.substring(11, 16);
            } else {
                siteAndTimeStr = siteAndTimeStr + pushTimeStr.substring(5, 10);
            }
            siteTextV.setText(siteAndTimeStr);
            String priceStr = goodJsonObject.getString("Price");
            // Trailing zeros are stripped only when the text has a dot after its first character.
            // "12.50" becomes "12.5", and "12.00" becomes "12." and then "12". "120" has no dot
            // and is left alone.
            if (priceStr.indexOf(".") > 0) {
                priceStr = priceStr.replaceAll("0+?$", "");//去掉多余的0
                priceStr = priceStr.replaceAll("[.]$", "");//如最后一位是.则去掉
            }
            priceStr = priceStr + "元 ";
            // priceLength marks where the suffix starts; the span below covers exactly its 7
            // characters.
            int priceLength = priceStr.length();
            priceStr = priceStr + "(需内部领券)";
            SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(priceStr);
            // AbsoluteSizeSpan with a single int argument takes pixels, so 16dp is converted
            // first; only the suffix gets this size.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(dip2px(this, 16));
            spannableStringBuilder1.setSpan(absoluteSizeSpan, priceLength, priceLength + 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            priceTextV.setText(spannableStringBuilder1);
            introduceTv.setText(goodJsonObject.getString("Introduce"));
            String introStr = goodJsonObject.getString("Introduce");
            // A null or "null" Introduce is replaced by a built text that embeds priceStr, which
            // by now already ends with the suffix.
            if("null".equals(introStr)){
                introStr="优惠期间价格仅"+priceStr+". 无优惠券商品下单后,截图给QQ群群主,群主会给您发红包哦~\uD83D\uDE0D";
                introduceTv.setText(introStr);
            }

            Glide.with(this).load( goodJsonObject.getString("PicUrl")).placeholder(R.mipmap.good_holder).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning true tells Glide the failure is handled, so the placeholder is not
                    // replaced by an error image.
                    return true;
                }
                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean isFirstResource) {
                    // Returning false lets Glide set the loaded image into mainPic.
                    return false;
                }
            }).into(mainPic);
        }catch (Exception e){
            // Falls back to the main screen rather than leaving a partly filled page.
            Intent intent = new Intent(this,MainActivity.class);
            this.startActivity(intent);
            this.finish();
        }
    }
    /**
     * Starts a new GoodDetailActivity without a JsonStr extra, so that instance's onCreate takes
     * the catch path and opens MainActivity.
     */
    public void backAction(View v) {
        Intent intent = new Intent(this, GoodDetailActivity.class);
        startActivity(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Passes every result to CallbackContext.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 50dp at density 2.75 is 137.5,
     * which gives 138.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * The inverse of dip2px with the same rounding: 150px at density 3 gives 50.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
