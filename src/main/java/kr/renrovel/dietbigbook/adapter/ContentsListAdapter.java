/*
 * Binds a list of row entries to feed list items, where each row is an ad banner, a pair of
 * side-by-side content tiles, or one large tile. getView picks the row shape from the entry's type
 * and its left item. It then hands each tile to setBoxDraw, which sets text, image, an optional
 * GIF and sizing. It also hands each tile to setClick, which stores the item as the tile's tag so
 * the shared onItemClick listener can open the detail screen. Tile heights come from the screen
 * width read once in the constructor, recycled rows are cleared before binding, and a GIF view's
 * tag makes late downloads for an old item drop their result.
 */
package kr.renrovel.dietbigbook.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.felipecsl.gifimageview.library.library.GifDataDownloader;
import com.felipecsl.gifimageview.library.library.GifImageView;

import java.util.ArrayList;

import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.common.CommonGlobal;
import kr.renrovel.dietbigbook.common.ImageUtil;
import kr.renrovel.dietbigbook.model.cont_info;
import kr.renrovel.dietbigbook.model.info_item_info;
import kr.renrovel.dietbigbook.view.DetailView;

public class ContentsListAdapter extends ArrayAdapter<info_item_info> {
    private static final String TAG = "SampleAdapter";
    AQuery aq;

    /**
     * Full display width in pixels, read once in the constructor; if it stays zero, setBoxDraw
     * falls back to fixed dp heights instead of width-based ones.
     */
    private int SCREEN_WIDTH = 0;

    private static final SparseArray<Double> sPositionHeightRatios = new SparseArray<Double>();
    private final LayoutInflater mLayoutInflater;
    /**
     * Sent to the detail screen as its ContentType extra for every tapped tile, whatever row the
     * tile came from.
     */
    private String category;

    public ContentsListAdapter(AQuery aq, int layoutRes, ArrayList<info_item_info> items, String category) {
        super(aq.getContext(), layoutRes, items);
        this.aq = aq;
        this.category = category;
        mLayoutInflater = LayoutInflater.from(aq.getContext());

        // 스크린 사이즈 구하기
        Point size = new Point();
        // The width comes from the default display at construction time, so a later change in
        // display size is not seen by this adapter.
        WindowManager w = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        w.getDefaultDisplay().getSize(size);
        SCREEN_WIDTH = size.x;
    }

    /**
     * Scales a dp value by the display density, so on a density of 3.0, 60 dp gives 180.0 px and
     * -60 dp gives -180.0 px; callers cast the result to int.
     */
    public static float PixelFromDP(int DP, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP, context.getResources().getDisplayMetrics());
    }

    /**
     * One listener shared by every tile; it learns which item was tapped only from the tag
     * setClick put on the view, and does nothing for views whose tag is not a cont_info.
     */
    View.OnClickListener onItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof cont_info) {
                cont_info info = (cont_info) obj;
                if (info != null) {
                    // 상세화면으로 이동
                    Intent intent = new Intent(aq.getContext(), DetailView.class);

                    // The detail screen gets the adapter's category and the tapped item's id, and
                    // nothing else about the item.
                    intent.putExtra("ContentType", category);
                    intent.putExtra("InfoId", info.getInfo_id());

                    getContext().startActivity(intent);
                }
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A holder is created only with a freshly inflated view; a recycled view brings its
            // holder back through its tag.
            convertView = mLayoutInflater.inflate(R.layout.list_item_cont_info, parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Child views are looked up again on every bind, so the holder always points at this
        // convertView's children.
        holder.layoutItemAD = (FrameLayout) convertView.findViewById(R.id.layoutItemAD);
        holder.ivItemAD = (ImageView) convertView.findViewById(R.id.ivItemAD);

        holder.layoutItemCont = (LinearLayout) convertView.findViewById(R.id.layoutItemCont);
        holder.layoutItemContBig = (LinearLayout) convertView.findViewById(R.id.layoutBigItemCont);

        // 좌측
        holder.layoutCountLeft = (LinearLayout) convertView.findViewById(R.id.layoutCountLeft);
        holder.txtLikeCountLeft = (TextView) convertView.findViewById(R.id.txtLikeCountLeft);
        holder.txtComtCountLeft = (TextView) convertView.findViewById(R.id.txtComtCountLeft);
        holder.layoutItemContLeft = (FrameLayout) convertView.findViewById(R.id.layoutItemContLeft);
        holder.txtSubjectLeft = (TextView) convertView.findViewById(R.id.txtSubjectLeft);
        holder.ivLeft = (ImageView) convertView.findViewById(R.id.ivLeft);
        holder.ivLeftGif = (GifImageView) convertView.findViewById(R.id.ivLeftGif);
        holder.viewBlackLeft = convertView.findViewById(R.id.viewBlackLeft);

        // 우측
        holder.layoutItemContRight = (FrameLayout) convertView.findViewById(R.id.layoutItemContRight);
        holder.txtSubjectRight = (TextView) convertView.findViewById(R.id.txtSubjectRight);
        holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
        holder.ivRightGif = (GifImageView) convertView.findViewById(R.id.ivRightGif);
        holder.viewBlackRight = convertView.findViewById(R.id.viewBlackRight);
        holder.layoutCountRight = (LinearLayout) convertView.findViewById(R.id.layoutCountRight);
        holder.txtLikeCountRight = (TextView) convertView.findViewById(R.id.txtLikeCountRight);
        holder.txtComtCountRight = (TextView) convertView.findViewById(R.id.txtComtCountRight);

        // 빅
        holder.layoutCountBig = (LinearLayout) convertView.findViewById(R.id.layoutBigCount);
        holder.txtLikeCountBig = (TextView) convertView.findViewById(R.id.txtBigLikeCount);
        holder.txtComtCountBig = (TextView) convertView.findViewById(R.id.txtBigComtCount);
        holder.layoutItemContBigInner = (FrameLayout) convertView.findViewById(R.id.layoutBigItemContInner);
        holder.txtSubjectBig = (TextView) convertView.findViewById(R.id.txtBigSubject);
        holder.ivBig = (ImageView) convertView.findViewById(R.id.ivBig);
        holder.viewBlackBig = convertView.findViewById(R.id.viewBigBlack);

        final info_item_info info_item_info = getItem(position);

        // Clears the images, subjects and GIF state left by the item this view showed before;
        // clearing the GIF tags makes any download still running for the old item discard its
        // bytes.
        holder.ivItemAD.setImageDrawable(null);
        holder.ivLeft.setImageDrawable(null);
        holder.ivRight.setImageDrawable(null);

        holder.txtSubjectLeft.setText("");
        holder.ivLeftGif.setImageDrawable(null);
        holder.ivLeftGif.setVisibility(View.GONE);
        holder.ivLeftGif.setTag(null);

        holder.ivRightGif.setImageDrawable(null);
        holder.ivRightGif.setVisibility(View.GONE);
        holder.ivRightGif.setTag(null);

        holder.ivBig.setImageDrawable(null);
        holder.txtSubjectBig.setText("");

        // 광고 삽입
        if (info_item_info.type == 1) {
            // Type 1 rows show only the ad frame; both content layouts are hidden.
            holder.layoutItemAD.setVisibility(View.VISIBLE);
            holder.layoutItemCont.setVisibility(View.GONE);
            holder.layoutItemContBig.setVisibility(View.GONE);

            // 광고배너 일경우...
            if (info_item_info.ad_inf != null) {
                // The ad image URL is the media base prefix plus the ad's relative path; with no
                // ad data the image stays cleared.
                ImageUtil.setImage(aq, holder.ivItemAD, "http://media.example" + info_item_info.ad_inf.getImg_path());
            }

        } else {
            // The row shape depends only on the left item's type; the right item's type is not
            // read here. A missing left item gives the pair row with its left box hidden. Types
            // other than "1", "2" and "4" leave layout visibility as the recycled view had it.
            if (info_item_info.left_cont_info == null || info_item_info.left_cont_info.getItemType().equals("1")) {
                holder.layoutItemAD.setVisibility(View.GONE);
                holder.layoutItemCont.setVisibility(View.VISIBLE);
                // Count bars start hidden here; setBoxDraw shows them again per tile depending on
                // style and the global flag.
                holder.layoutCountLeft.setVisibility(View.GONE);
                holder.layoutCountRight.setVisibility(View.GONE);
                holder.layoutItemContBig.setVisibility(View.GONE);

                // 좌측
                if (info_item_info.left_cont_info != null) {
                    holder.layoutItemContLeft.setVisibility(View.VISIBLE);

                    setBoxDraw(info_item_info.left_cont_info, holder.ivLeft, holder.ivLeftGif, holder.txtSubjectLeft, holder.layoutCountLeft, holder.txtLikeCountLeft, holder.txtComtCountLeft, holder.viewBlackLeft, holder.layoutItemContLeft);
                    setClick(info_item_info.left_cont_info, holder.layoutItemContLeft);
                } else {
                    // INVISIBLE rather than GONE keeps the empty box's space in the row layout.
                    holder.layoutItemContLeft.setVisibility(View.INVISIBLE);
                }

                // 우측(있을경우에만)
                if (info_item_info.right_cont_info != null) {
                    holder.layoutItemContRight.setVisibility(View.VISIBLE);

                    setBoxDraw(info_item_info.right_cont_info, holder.ivRight, holder.ivRightGif, holder.txtSubjectRight, holder.layoutCountRight, holder.txtLikeCountRight, holder.txtComtCountRight, holder.viewBlackRight, holder.layoutItemContRight);
                    setClick(info_item_info.right_cont_info, holder.layoutItemContRight);
                } else {
                    // A missing right item hides its box but keeps the box's space, so a last odd
                    // item still sits in the left column.
                    holder.layoutItemContRight.setVisibility(View.INVISIBLE);
                }

            } else if (info_item_info.left_cont_info.getItemType().equals("2") || info_item_info.left_cont_info.getItemType().equals("4")) {
                // Item types 2 and 4 use the big layout alone, hiding both the ad frame and the
                // pair layout.
                holder.layoutItemAD.setVisibility(View.GONE);
                holder.layoutItemCont.setVisibility(View.GONE);
                holder.layoutCountLeft.setVisibility(View.GONE);
                holder.layoutCountRight.setVisibility(View.GONE);
                holder.layoutItemContBig.setVisibility(View.VISIBLE);

                // 좌측
                if (info_item_info.left_cont_info != null) {
                    holder.layoutItemContBigInner.setVisibility(View.VISIBLE);

                    // Passing null for the GIF view makes setBoxDraw skip the GIF download and GIF
                    // sizing for the big tile.
                    setBoxDraw(info_item_info.left_cont_info, holder.ivBig, null, holder.txtSubjectBig, holder.layoutCountBig, holder.txtLikeCountBig, holder.txtComtCountBig, holder.viewBlackBig, holder.layoutItemContBigInner);
                    setClick(info_item_info.left_cont_info, holder.layoutItemContBigInner);
                } else {
                    holder.layoutItemContBigInner.setVisibility(View.INVISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * Holds state values for individual Views inside a list item view.
     */
    static class ViewHolder {
        // 광고영역
        public FrameLayout layoutItemAD;
        public ImageView ivItemAD;

        // 컨텐츠
        public LinearLayout layoutItemCont;
        public LinearLayout layoutItemContBig;

        public LinearLayout layoutCountLeft;
        public TextView txtLikeCountLeft;
        public TextView txtComtCountLeft;

        public FrameLayout layoutItemContLeft;
        public TextView txtSubjectLeft;
        public ImageView ivLeft;
        public GifImageView ivLeftGif;
        public View viewBlackLeft;

        public FrameLayout layoutItemContRight;
        public TextView txtSubjectRight;
        public ImageView ivRight;
        public GifImageView ivRightGif;
        public View viewBlackRight;
        // 숫자
        public LinearLayout layoutCountRight;
        public TextView txtLikeCountRight;
        public TextView txtComtCountRight;

        // 빅
        public LinearLayout layoutCountBig;
        public TextView txtLikeCountBig;
        public TextView txtComtCountBig;
        public FrameLayout layoutItemContBigInner;
        public TextView txtSubjectBig;
        public ImageView ivBig;
        public View viewBlackBig;
    }

    /**
     * Stores the item on the tile for onItemClick to recover; rebinding a recycled tile replaces
     * the tag with the new item.
     */
    private void setClick(cont_info info, FrameLayout layoutItemCont) {
        layoutItemCont.setTag(info);
        layoutItemCont.setOnClickListener(onItemClick);
    }

    /**
     * Fills one tile from a content item and sizes its image. The GIF view may be null, as it is
     * for big tiles.
     */
    private void setBoxDraw(cont_info info, ImageView ivImage, final GifImageView gifImage, TextView txtSubject, LinearLayout layoutCount, TextView txtLikeCount, TextView txtComtCount, View viewBlack, FrameLayout layoutItemCont) {
        txtSubject.setText(info.getSubject());
        txtLikeCount.setText(info.getLike_cnt());
        txtComtCount.setText(info.getComt_cnt());

        // Only the exact value "N" hides the subject; any other value shows it.
        if (info.getSubjectVisible().equals("N")) {
            txtSubject.setVisibility(View.GONE);
        } else {
            // 재사용된 뷰에서 숨겨진 제목 복원
            txtSubject.setVisibility(View.VISIBLE);
        }

        // Only the first image path is used; with none, the image stays as getView cleared it.
        if (info.getImg_path() != null && info.getImg_path().size() > 0) {
            ImageUtil.setImage(aq, ivImage, "http://media.example" + info.getImg_path().get(0));
        }

        // Records whether a GIF view was set up, so that the GIF view is resized below only in
        // that case.
        boolean isGif = false;
        if (gifImage != null && info.getVideo_url() != null) {
            isGif = true;

            // The GIF view stays hidden until its bytes arrive, so only the still image shows in
            // the meantime.
            gifImage.setVisibility(View.GONE);
            // The view's tag names the GIF it waits for, so a download that ends after the row was
            // rebound to another item leaves the view alone.
            final String gifUrl = "http://media.example" + info.getVideo_url();
            gifImage.setTag(gifUrl);
            // gif 다운로드
            GifDataDownloader gifDataDownloader = new GifDataDownloader() {
                @Override
                protected void onPostExecute(byte[] bytes) {
                    if (!gifUrl.equals(gifImage.getTag())) {
                        return;
                    }
                    // 바이트로 gif 재생시작
                    gifImage.setBytes(bytes);
                    gifImage.startAnimation();
                    gifImage.setVisibility(View.VISIBLE);
                }
            };

            // Each bind starts its own download; a rebind starts a new one, and the tag check
            // makes the older one's result go unused.
            gifDataDownloader.execute(gifUrl);

        }

        // Style "2" is the overlay look: counts hidden, white subject text on a transparent
        // background, and the dark view shown. Any other style gets the plain look below.
        if ("2".equals(info.getStyle_type())) {
            layoutCount.setVisibility(View.GONE);
            txtSubject.setBackgroundColor(Color.TRANSPARENT);
            txtSubject.setTextColor(Color.WHITE);
            viewBlack.setVisibility(View.VISIBLE);
        } else {
            // 스타일 타입 일반형일때만 설정값에 따라 카운트 표시
            if (CommonGlobal.SHOW_LIST_ITEM_FAVO_ICON)
                layoutCount.setVisibility(View.VISIBLE);
            else
                layoutCount.setVisibility(View.GONE);

            txtSubject.setBackgroundColor(Color.WHITE);
            txtSubject.setTextColor(Color.GRAY);
            viewBlack.setVisibility(View.GONE);
        }


        // With a known width, one cell is half the screen wide and 580/540 of that in height,
        // computed in integer pixels.
        if (SCREEN_WIDTH > 0) {
            int imageHeight = 0;

            // Integer math in this order: width 1080 gives 540*580/540 = 580; width 720 gives
            // 208800/540 = 386 after truncation.
            int yMax = ((SCREEN_WIDTH / 2) * 580) / 540;

            LinearLayout.LayoutParams lpll = (LinearLayout.LayoutParams) layoutItemCont.getLayoutParams();
            lpll.bottomMargin = (int) PixelFromDP(0, getContext());
            layoutItemCont.setLayoutParams(lpll);

            // The tile is at least one cell (yMax) tall, whatever its image height.
            layoutItemCont.setMinimumHeight(yMax);

            // A type 1 image is one cell minus 60 dp, which leaves room for the subject; at width
            // 1080 and density 3.0 that is 580 - 180 = 400.
            if (info.getItemType().equals("1")) {
                int y = ((SCREEN_WIDTH / 2) * 580) / 540;
                y = y - ((int) PixelFromDP(60, getContext()));

                // Overlay style takes the full cell height and drops the image's 60 dp bottom
                // margin.
                if ("2".equals(info.getStyle_type())) {
                    y = ((SCREEN_WIDTH / 2) * 580) / 540;

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivImage.getLayoutParams();
                    lp.bottomMargin = (int) PixelFromDP(0, getContext());
                    ivImage.setLayoutParams(lp);
                } else {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivImage.getLayoutParams();
                    lp.bottomMargin = (int) PixelFromDP(60, getContext());
                    ivImage.setLayoutParams(lp);
                }

                imageHeight = y;
            } else if (info.getItemType().equals("2")) {
                // Type 2 takes one full cell, e.g. 580 at width 1080.
                int y = ((SCREEN_WIDTH / 2) * 580) / 540;
                imageHeight = y;
            } else if (info.getItemType().equals("4")) {
                // 2개
                int y = ((SCREEN_WIDTH / 2) * 580) / 540;
                // Type 4 spans two cells, e.g. 1160 at width 1080; any other item type leaves
                // imageHeight at 0.
                imageHeight = y * 2;
            }

            // Setting both max and min height pins the image to the computed height.
            ivImage.setMaxHeight(imageHeight);
            ivImage.setMinimumHeight(imageHeight);

            if (gifImage != null && isGif) {
                gifImage.setMaxHeight(imageHeight);
                gifImage.setMinimumHeight(imageHeight);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gifImage.getLayoutParams();
                // The GIF view's bottom margin becomes -60 dp, e.g. -180 px at density 3.0.
                lp.bottomMargin = (int) PixelFromDP(-60, getContext());
                gifImage.setLayoutParams(lp);
            }
        } else {
            // Without a screen width, fixed heights are used: 180 dp for overlay style and 120 dp
            // otherwise. The GIF view gets the same height but its margins are not touched.
            if ("2".equals(info.getStyle_type())) {
                int imageHeight = (int) PixelFromDP(180, getContext());

                ivImage.setMaxHeight(imageHeight);
                ivImage.setMinimumHeight(imageHeight);

                if (gifImage != null) {
                    gifImage.setMaxHeight(imageHeight);
                    gifImage.setMinimumHeight(imageHeight);
                }
            } else {
                int imageHeight = (int) PixelFromDP(120, getContext());

                ivImage.setMaxHeight(imageHeight);
                ivImage.setMinimumHeight(imageHeight);

                if (gifImage != null) {
                    gifImage.setMaxHeight(imageHeight);
                    gifImage.setMinimumHeight(imageHeight);
                }
            }
        }
    }
}
