/*
 * Supplies ViewPager pages from an array of BaseFragment classes, creating a new instance by
 * reflection on each getItem call and giving it the matching bundle, or an empty Bundle, as
 * arguments. The constructors reject a names or bundles array whose length differs from the class
 * array, though either may be null. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged makes the pager destroy and recreate every page.
 */
package com.selvivel.game.utils.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selvivel.game.base.BaseFragment;

/**
 * @ClassName:     UniversalFramentPagerAdapter
 * @Description:  通用的fragment viewpager Adapter
 */
public class UniversalFramentPagerAdapter extends
        FragmentStatePagerAdapter {
    public static final String TAB_POSITION = "TAB_POSITION";
    private String[] names = null;
    private Class<BaseFragment>[] fragmentClasses;
    private Bundle[] bundles = null;

    public UniversalFramentPagerAdapter(FragmentManager fm,
                                        Class<BaseFragment>[] fragments, Bundle[] bundles) {
        super(fm);
        this.fragmentClasses = fragments;
        this.bundles = bundles;

        // The check runs after the fields are set, but the exception aborts construction; for
        // example, three classes with two bundles throw.
        if (bundles != null && fragments.length != bundles.length) {
            throw new IllegalArgumentException(
                    "the count of argument is not equal to the fragments");
        }

    }

    public UniversalFramentPagerAdapter(FragmentManager fm,
                                        Class<BaseFragment>[] fragments) {
        this(fm, fragments, null);

    }

    public UniversalFramentPagerAdapter(FragmentManager fm, String[] names,
                                        Class<BaseFragment>[] fragments) {
        this(fm, names, fragments, null);
    }

    public UniversalFramentPagerAdapter(FragmentManager fm, String[] names,
                                        Class<BaseFragment>[] fragments, Bundle[] bundles) {
        this(fm, fragments, bundles);
        if (names != null && fragments.length != names.length) {
            throw new IllegalArgumentException(
                    "the count of names is not equal to the fragments");
        }

        this.names = names;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        try {
            // Needs an accessible no-argument constructor; if instantiation fails, the stack trace
            // is printed and null is returned.
            fragment = fragmentClasses[position].newInstance();

            Bundle bundle;
            if (bundles != null) {
                bundle = bundles[position];
            } else {
                bundle = new Bundle();
            }
            fragment.setArguments(bundle);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without names, position 2 gets the title "2".
        return (names != null) ? names[position] : String.valueOf(position);
    }

    @Override
    public int getCount() {
        // The page count is fixed by the class array, so names and bundles, when given, cover
        // every position.
        return fragmentClasses.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
