package com.selvivel.game.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.selvivel.game.R;
import com.selvivel.game.share.DimenHelper;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    
    /**
     * Determine if the given colletion is empty.
     */
    public static <T> boolean isColletionEmpty(Collection<T> collection) {
        return null == collection || collection.size() == 0;
    }
    
    /**
     * Depracated: 
     * Determine if the url is point at a game page.<br>
     * Return true if the url contains <tt>/play/{number}-{..}/</tt>
     */
    @Deprecated
    public static boolean isGameUrl(String url) {
        Matcher matcher = gameUrlPattern.matcher(url);
        return matcher.find();
    }
    
    private static final Pattern gameUrlPattern = Pattern.compile("/play/\\d+-.+/");
    
    
    /**
     * Determine if the url is the index page.<br>
     * Return true if the url ends with the site root.
     */
    public static boolean isIndexUrl(String url) {
        // With $ the site root must end the url, with or without one trailing slash.
        return indexUrlPattern.matcher(url).find();
    }
    private static final Pattern indexUrlPattern = Pattern.compile("http://www.games-site.example/?$");
    
    /**
     * Return the substring from <i>0</i> to <i>maxLen</i> of the given string,
     * If length greater than maxLen,  replace string ending with "...".
     */
    public static String subString(String value, int maxLen) {
        // Null or empty values come back unchanged; "abcdef" with maxLen 4 gives "abcd...", so the
        // result can be up to 3 characters longer than maxLen.
        if(!TextUtils.isEmpty(value) && value.length() > maxLen) {
            return value.substring(0, maxLen) + "...";
        } else {
            return value;
        }
    }
    
    /**
     * Fill the {@link TextView} with {@link AnimationDrawable}
     * 
     * @param context 上下文
     * @param textView 将要设置的 TextView
     */
    public static void fillTextViewLoadingIcon(Context context, TextView textView) {
        // The cast throws ClassCastException if the resource is not an animation list.
        AnimationDrawable drawable = (AnimationDrawable) context.getResources()
                .getDrawable(R.drawable.list_loading_animation);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set before it is
        // attached.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setCompoundDrawablePadding(DimenHelper.dp2Px(2));
        drawable.start();
    }
}
