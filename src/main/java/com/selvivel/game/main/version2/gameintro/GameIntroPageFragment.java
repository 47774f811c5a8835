/*
 * Renders one game's introduction from the GameInfo JSON that GameIntroPageActivity put in its
 * intent: header title, description, title, icon, a read-only rating, player count and a row of
 * screenshots. The header is a PageHeaderFragment found through the fragment manager, not a view
 * in this fragment's layout. Screenshot views start as wrap_content and are resized once each
 * bitmap loads, so their height is capped and the aspect ratio is kept. Tapping the play view
 * opens MainActivity with the same game.
 */
package com.selvivel.game.main.version2.gameintro;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;
import com.selvivel.game.common.serialize.JsonUtil;
import com.selvivel.game.entity.GameInfo;
import com.selvivel.game.image.ImageUtil;
import com.selvivel.game.main.MainActivity;
import com.selvivel.game.main.version2.PageHeaderFragment;
import com.selvivel.game.share.DimenHelper;
import com.selvivel.game.utils.MathUtil;

/**
 * 游戏介绍页面
 */
public class GameIntroPageFragment extends BaseFragment implements View.OnClickListener {
    private View root;
    private GameInfo gameInfo;
    private TextView tvGameTitle;
    private ImageView ivGameIcon;
    /**
     * Converted from dp to pixels once, when the class loads.
     */
    private static final int MAX_IMG_HEIGHT = DimenHelper.dp2Px(300);
    private PageHeaderFragment pageHeaderFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.gameintro_fragment, container, false);
        String gameInfoStr = getActivity().getIntent().getStringExtra(GameIntroPageActivity.GAME_INFO);
        // Read from the hosting activity's intent rather than from fragment arguments, so the
        // fragment depends on being hosted by GameIntroPageActivity.
        gameInfo = JsonUtil.toJavaObject(gameInfoStr, GameInfo.class);

        //设置标题内容
        pageHeaderFragment = ((PageHeaderFragment)getFragmentManager().findFragmentById(R.id.fragment_pageheader));
        pageHeaderFragment.setTitle(gameInfo.title);

        //设置游戏详情内容
        TextView tvGameIntroContent = (TextView)root.findViewById(R.id.tv_gameintro_content);
        tvGameIntroContent.setText(gameInfo.detail);

        //设置游戏标题
        tvGameTitle = (TextView)root.findViewById(R.id.tv_gametitle);
        tvGameTitle.setText(gameInfo.title);
        
        //设置游戏Icon
        ivGameIcon = (ImageView)root.findViewById(R.id.iv_gameicon);
        ImageLoader.getInstance().displayImage(ImageUtil.getTinyImageUrl(gameInfo.icon), ivGameIcon);

        RatingBar ratingBar = (RatingBar)root.findViewById(R.id.ratingbar_game);
        // Disabled so the user cannot change the rating; it only displays getPingFen out of 5
        // stars.
        ratingBar.setEnabled(false);
        ratingBar.setNumStars(5);
        ratingBar.setRating(gameInfo.getPingFen());

        TextView tvPlayerCount = (TextView)root.findViewById(R.id.tv_playercount);
        // For example, userNum 120 gives "有120人在玩".
        tvPlayerCount.setText(String.format("有%s人在玩", gameInfo.userNum));

        // This is the only view wired to onClick, which is why onClick ignores v.
        root.findViewById(R.id.tv_playgame).setOnClickListener(this);

        //添加游戏截图
        LinearLayout gameScreenShotContainer = (LinearLayout)root.findViewById(R.id.layout_screenshot_content);
        if (gameInfo.imgs != null && gameInfo.imgs.size() > 0) {
            for (int i = 0; i < gameInfo.imgs.size(); i ++) {
                ImageView ivScreenShot = new ImageView(getActivity());
                // iv的宽度不设置，通过高度进行计算
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    // A 10dp left gap between screenshots, with none before the first.
                    params.setMargins(DimenHelper.dp2Px(10), 0, 0, 0);
                }
                gameScreenShotContainer.addView(ivScreenShot, params);
                ImageLoader.getInstance().displayImage(ImageUtil.getMiddleImageUrl(gameInfo.imgs.get(i)), ivScreenShot, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null) {
                            // 设置图像高度（不超过最大高度），并根据图像的大小比例设置宽度
                            int height = loadedImage.getHeight();
                            // Example: a 400x800 bitmap with MAX_IMG_HEIGHT at 600 px gives height
                            // 600, then width 400*600/800 = 300, so the aspect ratio is kept.
                            if (height > MAX_IMG_HEIGHT) {
                                height = MAX_IMG_HEIGHT;
                            }
                            int width = MathUtil.divideRound(loadedImage.getWidth() * height, loadedImage.getHeight());
                            // Changes the existing layout params in place, replacing the
                            // wrap_content values set when the view was added.
                            view.getLayoutParams().width = width;
                            view.getLayoutParams().height = height;
                        }
                    }
                });
            }
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        MainActivity.start(getActivity(), gameInfo);
    }
}
