/*
 * Binds each HomeBoutique in a list to one reusable home-page row: a title, an icon, an optional
 * background, a banner ad and one of several product-image layouts picked by the section's style
 * string. getView inflates a row once, caches its views in an H holder, and sizes every image by
 * scaling a 640-unit-wide design to the screen width read in the constructor. For every row it
 * then shows the matching layout, loads images with Glide, and attaches click listeners that start
 * web, shop-list, shop-detail or tourism screens. getView stores the holder in the shared field h,
 * and setStyle reads it, so setStyle must run only after getView has set h for the same row.
 */
package com.jalmetor.momagiclamp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalmetor.momagiclamp.R;
import com.jalmetor.momagiclamp.activity.goods.ShopDetailAcitivityNew;
import com.jalmetor.momagiclamp.activity.goods.ShopListActivity;
import com.jalmetor.momagiclamp.activity.other.WebViewActivity;
import com.jalmetor.momagiclamp.activity.torist.TourismActivity;
import com.jalmetor.momagiclamp.activity.torist.TouristDetailActivity;
import com.jalmetor.momagiclamp.bean.HomeBoutique;
import com.jalmetor.momagiclamp.bean.HomeBoutiqueAd;
import com.jalmetor.momagiclamp.bean.HomeImagesUrl;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页精品自定义分类适配器
 */
public class TypeAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and reused for every row that has to be
     * inflated.
     */
    private LayoutInflater listContainer;//视图容器
    /**
     * Used for Glide requests and for starting every screen from the click listeners; the
     * constructor casts it to Activity, so a non-Activity context throws ClassCastException there.
     */
    private Context sContext;
    /**
     * The caller's list is kept by reference, not copied; getCount returns its size and getView
     * indexes it directly by position, so it must not be null.
     */
    private ArrayList<HomeBoutique> sHomeBoutique;

    /**
     * Filled by the display in the constructor and only used there to read the width.
     */
    private DisplayMetrics dm;// 获取当前屏幕的宽度
    /**
     * Held as a double so that screenWidth / 640 in getView is a floating-point division rather
     * than an integer one that would round small screens down to zero.
     */
    private double screenWidth;

    /**
     * Measures the screen once; the width cached here sizes the images of every row this adapter
     * inflates.
     */
    public TypeAdapter(Context sContext, ArrayList<HomeBoutique> sHomeBoutique) {
        this.sContext = sContext;
        this.listContainer = LayoutInflater.from(sContext);
        dm = new DisplayMetrics();
        ((Activity) sContext).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // Read once, so a later change in display width does not resize rows that were already
        // inflated.
        screenWidth = dm.widthPixels;
        this.sHomeBoutique = sHomeBoutique;
    }

    /**
     * One row per boutique section.
     */
    public int getCount() {
        return sHomeBoutique.size();
    }

    /**
     * getView does not go through this method; it reads sHomeBoutique by position itself.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * The holder of the row being bound right now. getView assigns it before calling setStyle, and
     * setStyle binds through it, so the two calls must stay in that order for each row.
     */
    H h;
    /**
     * Overwritten with the section for the current position on every getView call.
     */
    private HomeBoutique boutique;
    private long time = 0;
    private int tian = 0;
    private int hour = 0;
    private int minute = 0;
    private int miao = 0;

    /**
     * Returns the row for one section. The first time a view is made, it looks up and sizes the
     * views. On every call, it shows the right layout, loads the background, title and ad, and
     * then passes the section to setStyle to bind its product images.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row to reuse. Views are looked up and
        // sized only here, and the holder is stored as the view's tag so that later reuse skips
        // this work.
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the XML root are not applied against
            // the list.
            convertView = listContainer.inflate(R.layout.include_home_type,
                    null);
            h = new H();
            h.typeBgView = (ImageView) convertView
                    .findViewById(R.id.v_home_bg);
            h.typeTitle = (TextView) convertView
                    .findViewById(R.id.tv_type1);
            h.typeIcon = (ImageView) convertView
                    .findViewById(R.id.iv_type1);
            h.moreView = convertView.findViewById(R.id.v_type_more);
            h.adImageView = (ImageView) convertView
                    .findViewById(R.id.iv_home_hd1);
            h.style1 = convertView.findViewById(R.id.layout_style_1);
            h.style2 = convertView.findViewById(R.id.layout_style_2);
            h.style3 = convertView.findViewById(R.id.layout_style_3);
            h.style4 = convertView.findViewById(R.id.layout_style_4);
            h.style5 = convertView.findViewById(R.id.layout_style_5);

            h.style1Img1 = (ImageView) convertView
                    .findViewById(R.id.iv_style_1_1);
            h.style1Img2 = (ImageView) convertView
                    .findViewById(R.id.iv_style_1_2);
            h.style1Img3 = (ImageView) convertView
                    .findViewById(R.id.iv_style_1_3);

            h.timeView = convertView
                    .findViewById(R.id.layout_style_1_4);
            h.dayTextView = (TextView) convertView
                    .findViewById(R.id.tv_style_1_day);
            h.hourTextView = (TextView) convertView
                    .findViewById(R.id.tv_style_1_hour);
            h.minTextView = (TextView) convertView
                    .findViewById(R.id.tv_style_1_min);
            h.secTextView = (TextView) convertView
                    .findViewById(R.id.tv_style_1_sec);

            h.style2Img1 = (ImageView) convertView
                    .findViewById(R.id.iv_style_2_left);
            h.style2Img2 = (ImageView) convertView
                    .findViewById(R.id.iv_style_2_center);
            h.style2Img3 = (ImageView) convertView
                    .findViewById(R.id.iv_style_2_right);

            h.style3Img1 = (ImageView) convertView
                    .findViewById(R.id.iv_style_3_1);
            h.style3Img2 = (ImageView) convertView
                    .findViewById(R.id.iv_style_3_2);
            h.style3Img3 = (ImageView) convertView
                    .findViewById(R.id.iv_style_3_3);

            h.style4Img1 = (ImageView) convertView
                    .findViewById(R.id.iv_style_4_1);
            h.style4Img2 = (ImageView) convertView
                    .findViewById(R.id.iv_style_4_2);
            h.style4Img3 = (ImageView) convertView
                    .findViewById(R.id.iv_style_4_3);
            h.style4Img4 = (ImageView) convertView
                    .findViewById(R.id.iv_style_4_4);

            h.style5Img1 = (ImageView) convertView
                    .findViewById(R.id.iv_style_5_1);
            h.style5Img2 = (ImageView) convertView
                    .findViewById(R.id.iv_style_5_2);
            h.style5Img3 = (ImageView) convertView
                    .findViewById(R.id.iv_style_5_3);

            // Each size below is design units scaled to the screen: (int) (screenWidth / 640 *
            // units). On a 1080-pixel screen the factor is 1.6875, so the ad height 158 becomes
            // 266.625, truncated to 266. A 640-pixel screen gives exactly 158.
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth / 640 * 158));
            h.adImageView.setLayoutParams(lp1);

            // Style 1 uses one 290 x 286 image and two 349 x 143 images; the two 143 heights add
            // up to the 286 of the large one. At 1080 pixels wide the large image is 489 x 482 and
            // each small one is 588 x 241.
            RelativeLayout.LayoutParams lp_1_1 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 290),
                    (int) (screenWidth / 640 * 286));
            h.style1Img1.setLayoutParams(lp_1_1);

            RelativeLayout.LayoutParams lp_1_2 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 349),
                    (int) (screenWidth / 640 * 143));
            h.style1Img2.setLayoutParams(lp_1_2);

            RelativeLayout.LayoutParams lp_1_3 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 349),
                    (int) (screenWidth / 640 * 143));
            h.style1Img3.setLayoutParams(lp_1_3);

            // Style 2 uses three images that are all 286 high, with widths 199, 241 and 198, which
            // add up to 638 of the 640 design units.
            RelativeLayout.LayoutParams lp2_1 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 199),
                    (int) (screenWidth / 640 * 286));
            h.style2Img1.setLayoutParams(lp2_1);

            RelativeLayout.LayoutParams lp2_2 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 241),
                    (int) (screenWidth / 640 * 286));
            h.style2Img2.setLayoutParams(lp2_2);

            RelativeLayout.LayoutParams lp2_3 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 198),
                    (int) (screenWidth / 640 * 286));
            h.style2Img3.setLayoutParams(lp2_3);

            // Style 3 uses two 320-wide images, 142 and 143 high, and one 319 x 286 image; 320 +
            // 319 fills 639 units. Style string "5" uses these same views.
            RelativeLayout.LayoutParams lp3_1 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 320),
                    (int) (screenWidth / 640 * 142));
            h.style3Img1.setLayoutParams(lp3_1);

            RelativeLayout.LayoutParams lp3_2 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 320),
                    (int) (screenWidth / 640 * 143));
            h.style3Img2.setLayoutParams(lp3_2);

            RelativeLayout.LayoutParams lp3_3 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 319),
                    (int) (screenWidth / 640 * 286));
            h.style3Img3.setLayoutParams(lp3_3);

            // Style 4 uses four equal 159 x 216 images, 636 units in total.
            RelativeLayout.LayoutParams lp4_1 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 159),
                    (int) (screenWidth / 640 * 216));
            h.style4Img1.setLayoutParams(lp4_1);

            RelativeLayout.LayoutParams lp4_2 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 159),
                    (int) (screenWidth / 640 * 216));
            h.style4Img2.setLayoutParams(lp4_2);

            RelativeLayout.LayoutParams lp4_3 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 159),
                    (int) (screenWidth / 640 * 216));
            h.style4Img3.setLayoutParams(lp4_3);

            RelativeLayout.LayoutParams lp4_4 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 159),
                    (int) (screenWidth / 640 * 216));
            h.style4Img4.setLayoutParams(lp4_4);

            // The style5 views, which setStyle binds for style string "6", get one 274 x 270 image
            // and two 130-high images of widths 338 and 388.
            RelativeLayout.LayoutParams lp5_1 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 274),
                    (int) (screenWidth / 640 * 270));
            h.style5Img1.setLayoutParams(lp5_1);

            RelativeLayout.LayoutParams lp5_2 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 338),
                    (int) (screenWidth / 640 * 130));
            h.style5Img2.setLayoutParams(lp5_2);

            RelativeLayout.LayoutParams lp5_3 = new RelativeLayout.LayoutParams(
                    (int) (screenWidth / 640 * 388),
                    (int) (screenWidth / 640 * 130));
            h.style5Img3.setLayoutParams(lp5_3);

            // A recycled row hands this holder back through getTag, so the lookups and sizes above
            // are done once per inflated view.
            convertView.setTag(h);
        } else {
            // The cast assumes every convertView came from this adapter's own inflation, because
            // only those views carry an H tag.
            h = (H) convertView.getTag();
        }

        boutique = sHomeBoutique.get(position);
        // The ad is used without a null check below, so every section must carry one.
        final HomeBoutiqueAd ad = boutique.getAd();
        // style "5" reuses the style3 layout
        View[] styles = {h.style1, h.style2, h.style3, h.style4, h.style3,
                h.style5};
        // Index i stands for style string i + 1. The int sum is taken before the concatenation, so
        // i = 0 gives "1". A style outside "1" to "6", including "", hides every layout.
        // getStyle() must not return null.
        for (int i = 0; i < styles.length; i++) {
            if (boutique.getStyle().equals(i + 1 + "")) {
                styles[i].setVisibility(View.VISIBLE);
            } else {
                styles[i].setVisibility(View.GONE);
                // style3 appears at both index 2 and index 4, so a later iteration can undo an
                // earlier one. For "3", index 2 shows it and index 4 would hide it again, which
                // this check reverses. For "5", index 2 hides it and index 4 then shows it.
                if (boutique.getStyle().equals("3") && i == 4) {
                    styles[i].setVisibility(View.VISIBLE);
                }
            }
        }

        String background = boutique.getBackbround();
        // Visibility is set in both branches because rows are recycled; without the GONE branch, a
        // row with no background would keep the previous section's image.
        if (background != null && !background.equals("")) {
            h.typeBgView.setVisibility(View.VISIBLE);
            Glide.with(sContext)
                    .load(boutique.getBackbround())
                    .placeholder(R.drawable.default_adviserment)
                    .into(h.typeBgView);
        } else {
            h.typeBgView.setVisibility(View.GONE);
        }

        h.typeTitle.setText(boutique.getTitle());

        // Loaded on every bind. The placeholder shows until Glide finishes, and Glide replaces any
        // earlier request that targeted this recycled view.
        Glide.with(sContext)
                .load(ad.getTitle_img_url())
                .placeholder(R.drawable.default_adviserment)
                .into(h.adImageView);
        // The ad image is shown for every section, whatever its style.
        h.adImageView.setVisibility(View.VISIBLE);

        (h.adImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing follows class_type. "1" opens WebViewActivity with ad_id as the url. "2"
                // opens ShopListActivity with ad_id as the type. "3" opens ShopDetailAcitivityNew
                // with ad_id as the shopid. Null or any other value makes the click do nothing.
                if (ad.getClass_type() != null) {
                    if (ad.getClass_type().equals("1")) {
                        Intent mintent = new Intent();
                        // For web ads, ad_id carries the address to open, and the ad title becomes
                        // the page title.
                        String url = ad.getAd_id();
                        mintent.putExtra("url", url);
                        mintent.putExtra("title", ad.getTitle());
                        mintent.setClass(sContext, WebViewActivity.class);
                        sContext.startActivity(mintent);

                    } else if (ad.getClass_type().equals("2")) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("cerntertv", ad.getTitle());
                        // An empty keyword is passed, so the list is filtered only by the category
                        // in "type".
                        mIntent.putExtra("keyword", "");
                        mIntent.putExtra("type", ad.getAd_id());
                        mIntent.setClass(sContext, ShopListActivity.class);
                        sContext.startActivity(mIntent);
                    } else if (ad.getClass_type().equals("3")) {
                        Intent mintent = new Intent();

                        mintent.putExtra("shopid", ad.getAd_id());

                        mintent.setClass(sContext,
                                ShopDetailAcitivityNew.class);
                        sContext.startActivity(mintent);
                    }
                }
            }
        });
        // Must come after the holder and boutique for this position are set, because setStyle
        // binds through the shared field h.
        setStyle(boutique);
        return convertView;
    }

    /**
     * Binds the product images, their listeners, the section icon and the "more" link for one
     * section. It writes into the views of h, which getView has just set for this row.
     */
    private void setStyle(final HomeBoutique bou) {
        String styleStr = bou.getStyle();
        // An empty style becomes 0, which no case matches, so only the icon and the "more" link
        // are bound. A non-numeric string throws NumberFormatException, and a null style throws
        // NullPointerException at equals.
        int style = styleStr.equals("") ? 0 : Integer.parseInt(styleStr);
        String iconUrl = bou.getIcon();
        // Each case indexes this list, so it must be non-null; the k-th product feeds the k-th
        // image of the layout.
        final List<HomeImagesUrl> urls = bou.getProduct();
        // The cases map styles to holder views the same way the visibility loop in getView does: 1
        // to style1, 2 to style2, 3 and 5 to style3, 4 to style4, and 6 to style5.
        switch (style) {
            case 1:
                // Every case checks the product count before indexing: three products here, and
                // four for style 4. With fewer, the case sets no images and no listeners.
                if (urls.size() >= 3) {
                    (h.style1Img1).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            // Each listener reads its fixed index from the captured list when
                            // clicked and opens the detail screen with that product id under
                            // "shopid".
                            mIntent.putExtra("shopid", urls.get(0)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style1Img2).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(1)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style1Img3).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(2)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    // The images are loaded after the listeners are set. Each shows the
                    // placeholder until Glide delivers the product picture.
                    Glide.with(sContext)
                            .load(urls.get(0).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style1Img1);
                    Glide.with(sContext)
                            .load(urls.get(1).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style1Img2);
                    Glide.with(sContext)
                            .load(urls.get(2).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style1Img3);
                }
                // The countdown block of style 1 is hidden whenever style 1 is bound, including
                // when fewer than three products skip the image binding.
                h.timeView.setVisibility(View.GONE);

                break;
            case 2:
                // Style 2 binds its left, center and right images to products 0, 1 and 2 in the
                // same way.
                if (urls.size() >= 3) {
                    (h.style2Img1).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(0)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style2Img2).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(1)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style2Img3).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(2)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    Glide.with(sContext)
                            .load(urls.get(0).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style2Img1);
                    Glide.with(sContext)
                            .load(urls.get(1).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style2Img2);
                    Glide.with(sContext)
                            .load(urls.get(2).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style2Img3);
                }
                break;
            case 3:
                // Style 3 binds the three style3 images to the first three products.
                if (urls.size() >= 3) {
                    (h.style3Img1).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(0)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style3Img2).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(1)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style3Img3).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(2)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    Glide.with(sContext)
                            .load(urls.get(0).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style3Img1);
                    Glide.with(sContext)
                            .load(urls.get(1).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style3Img2);
                    Glide.with(sContext)
                            .load(urls.get(2).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style3Img3);
                }
                break;
            case 4:
                // Style 4 fills four images, so it needs four products; with only three,
                // urls.get(3) would be out of range.
                if (urls.size() >= 4) {
                    (h.style4Img1).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(0)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style4Img2).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(1)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style4Img3).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(2)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style4Img4).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(3)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    Glide.with(sContext)
                            .load(urls.get(0).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style4Img1);
                    Glide.with(sContext)
                            .load(urls.get(1).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style4Img2);
                    Glide.with(sContext)
                            .load(urls.get(2).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style4Img3);
                    Glide.with(sContext)
                            .load(urls.get(3).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style4Img4);
                }
                break;
            // Style 5 binds the style3 image views, matching the style3 layout that getView shows
            // for style "5". Its listeners replace any that a style 3 row left on the same
            // recycled view.
            case 5:
                if (urls.size() >= 3) {
                    (h.style3Img1).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(0)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style3Img2).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(1)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style3Img3).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("shopid", urls.get(2)
                                    .getProduct_id());

                            mIntent.setClass(sContext,
                                    ShopDetailAcitivityNew.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    Glide.with(sContext)
                            .load(urls.get(0).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style3Img1);
                    Glide.with(sContext)
                            .load(urls.get(1).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style3Img2);
                    Glide.with(sContext)
                            .load(urls.get(2).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style3Img3);
                }
                break;
            // Style 6 opens TouristDetailActivity instead of the shop detail screen, and passes
            // the product id under "id" rather than "shopid".
            case 6:
                if (urls.size() >= 3) {
                    (h.style5Img1).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("id", urls.get(0).getProduct_id());

                            mIntent.setClass(sContext,
                                    TouristDetailActivity.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style5Img2).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("id", urls.get(1).getProduct_id());

                            mIntent.setClass(sContext,
                                    TouristDetailActivity.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    (h.style5Img3).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent();

                            mIntent.putExtra("id", urls.get(2).getProduct_id());

                            mIntent.setClass(sContext,
                                    TouristDetailActivity.class);
                            sContext.startActivity(mIntent);
                        }

                    });
                    Glide.with(sContext)
                            .load(urls.get(0).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style5Img1);
                    Glide.with(sContext)
                            .load(urls.get(1).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style5Img2);
                    Glide.with(sContext)
                            .load(urls.get(2).getUrl())
                            .placeholder(R.drawable.default_adviserment)
                            .into(h.style5Img3);
                }
                if (iconUrl == null || iconUrl.equals("")) {
                    h.typeIcon.setImageResource(R.drawable.ic_type_img);
                }
                break;
        }
        // The icon goes through Universal Image Loader rather than Glide. A null or empty URL
        // falls back to the bundled ic_type_img, so a recycled row never shows the previous
        // section's icon.
        if (iconUrl != null && !iconUrl.equals("")) {
            imageLoader.displayImage(bou.getIcon(), h.typeIcon);
        } else {
            h.typeIcon.setImageResource(R.drawable.ic_type_img);
        }
        // Captured for the listener and compared as the raw string, so a style of "6" here matches
        // case 6 of the switch above.
        final String typeStyle = bou.getStyle();
        (h.moreView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Style "6" opens TourismActivity with the section title. Every other style opens
                // ShopListActivity, with class_id as the "type" extra and the title as
                // "cerntertv".
                if (typeStyle.equals("6")) {
                    sContext.startActivity(new Intent(sContext,
                            TourismActivity.class).putExtra("cerntertv",
                            bou.getTitle()));
                } else {
                    sContext.startActivity(new Intent(sContext,
                            ShopListActivity.class).putExtra("type",
                            bou.getClass_id()).putExtra("cerntertv",
                            bou.getTitle()));
                }
            }

        });
    }

    /**
     * A view holder that caches every lookup for one inflated row. It is attached as the row's
     * tag, so recycled rows skip findViewById. Each style group holds the container that getView
     * shows or hides, plus the images that setStyle fills.
     */
    class H {
        public ImageView typeIcon;
        public TextView typeTitle;
        public ImageView typeBgView;
        public View moreView;
        public ImageView adImageView;

        public View style1;
        public ImageView style1Img1;
        public ImageView style1Img2;
        public ImageView style1Img3;
        /**
         * The countdown container inside style 1, with day, hour, minute and second text views;
         * setStyle hides it whenever it binds style 1.
         */
        public View timeView;
        public TextView dayTextView;
        public TextView hourTextView;
        public TextView minTextView;
        public TextView secTextView;

        public View style2;
        public ImageView style2Img1;
        public ImageView style2Img2;
        public ImageView style2Img3;

        public View style3;
        public ImageView style3Img1;
        public ImageView style3Img2;
        public ImageView style3Img3;

        public View style4;
        public ImageView style4Img1;
        public ImageView style4Img2;
        public ImageView style4Img3;
        public ImageView style4Img4;

        public View style5;
        public ImageView style5Img1;
        public ImageView style5Img2;
        public ImageView style5Img3;

    }

    /**
     * A process-wide Universal Image Loader singleton used only for section icons. The library
     * requires it to be initialised with a configuration before displayImage is first called.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
}
