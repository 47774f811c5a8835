/*
 * Runs the search input bar. Each text change requests autocomplete suggestions for the current
 * text and shows them in a dropdown popup under the bar, or dismisses the popup when none come
 * back. A search fires from the keyboard's search action, a tap on the search area or a tap on a
 * suggestion, and it reaches the listener only when the text is non-empty. Picking a suggestion
 * fills the field while stopAutoComplete is raised, so writing the text does not start another
 * request.
 */
package com.selvivel.game.main.version2.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import co.zhiliao.anynet.NetHandler;
import co.zhiliao.anynet.NetResult;

import com.selvivel.game.R;
import com.selvivel.game.base.BaseFragment;
import com.selvivel.game.entity.SearchAutoComplete;
import com.selvivel.game.net.NetService;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏搜索HeaderFragment.
 */
public class SearchGameHeaderFragment extends BaseFragment implements OnClickListener {

    /**
     * Implemented by the host to receive the keyword; until one is set, searches are dropped.
     */
    public interface OnSearchListener {
        void onSearch(String kw);
    }

    private View root;
    private EditText etSearch;
    private OnSearchListener onSearchListener;
    private PopupWindow popupWindow;
    /**
     * Raised only inside autoComplete while it writes a chosen suggestion into the field, so the
     * text watcher that write triggers skips the network request.
     */
    private boolean stopAutoComplete = false;

    /**
     * adapter, lvGameName and popupWindow are created together by initPopupWindow on first use and
     * reused after that.
     */
    private ArrayAdapter<String> adapter;
    private ListView lvGameName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.searchgame_header_fragment, container, false);
        root.findViewById(R.id.layout_search).setOnClickListener(this);
        root.findViewById(R.id.iv_goback).setOnClickListener(this);
        etSearch = (EditText) root.findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                // Returning true only for the search action consumes it; other actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    res = true;
                }
                return res;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke, so each edit issues its own request, and each
                // successful reply replaces the popup contents.
                getAutoComplete();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return root;
    }

    private void hideIME() {
        // Hides the keyboard using the window token of whichever view currently has focus in the
        // activity.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    @Override
    public void onClick(View v) {
        // Only the search area and the back icon are registered, so any other id does nothing.
        switch (v.getId()) {
            case R.id.layout_search:
                search();
                break;
            case R.id.iv_goback:
                getActivity().onBackPressed();
                break;
        }
    }

    private void search() {
        // Empty text is ignored and the keyboard stays up; otherwise the text is handed over as a
        // string and the keyboard is hidden afterwards.
        if(onSearchListener != null && etSearch.getText().length() > 0) {
            onSearchListener.onSearch(etSearch.getText().toString());
            hideIME();
        }
    }

    private void getAutoComplete() {
        if (!stopAutoComplete) {
            // The current text is sent as the query. Failures do nothing, so any open popup stays
            // as it was.
            NetService.getSearchAutoComplete(this, new NetHandler<SearchAutoComplete>() {
                @Override
                public void onSuccess(NetResult response, SearchAutoComplete responseData, Object tag) {
                    // A missing or empty list closes the popup instead of showing an empty
                    // dropdown.
                    if (responseData.list != null && responseData.list.size() > 0) {
                        showPopupWindow(responseData.list);
                    } else {
                        dismissPopupWindow();
                    }
                }

                @Override
                public void onFailure(NetResult response, Object tag) {
                }
            }, etSearch.getText().toString());
        }
    }

    private void showPopupWindow(List<String> list) {
        // The popup is built on first use and takes etSearch's width at that moment; later width
        // changes are not applied to it.
        if (popupWindow == null) {
            initPopupWindow();
        }
        adapter.clear();
        for (String name : list) {
            adapter.add(name);
        }
        adapter.notifyDataSetChanged();
        // Anchored below the whole header root and shifted right by the field's left edge, so the
        // dropdown lines up with the input.
        popupWindow.showAsDropDown(root, etSearch.getLeft(), 0);
    }

    private void initPopupWindow() {
        lvGameName = (ListView) getActivity().getLayoutInflater().inflate(R.layout.searchgame_popupwindow, null);
        popupWindow = new PopupWindow(lvGameName, etSearch.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        adapter = new AutoCompleteAdapter<String>(getActivity(), R.layout.searchgame_popupwindow_text,
                new ArrayList<String>());
        lvGameName.setAdapter(adapter);
        // 不设置背景是得不到Outside事件的
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.searchgame_popupwindow_bg));
    }

    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * setText calls the text watcher before returning, which is why the flag surrounds it. The
     * cursor is then moved to the end of the new text.
     */
    private void autoComplete(String str) {
        stopAutoComplete = true;
        etSearch.setText(str);
        CharSequence text = etSearch.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        stopAutoComplete = false;
    }

    /**
     * Standard ArrayAdapter rows, each given a click handler that fills the field with that row's
     * text, closes the popup and runs the search.
     */
    class AutoCompleteAdapter<T> extends ArrayAdapter<T> {
        public AutoCompleteAdapter(Context context, int resource, List<T> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);

            // Captured as final so the handler uses this row's item; a fresh listener is installed
            // on every bind, so recycled views never keep an old item.
            final T item = getItem(position);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchGameHeaderFragment.this.autoComplete(item.toString());
                    dismissPopupWindow();
                    search();
                }
            });

            return v;
        }
    }

}
