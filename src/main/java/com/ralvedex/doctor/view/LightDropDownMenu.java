/*
 * Shows a name label and two menu labels; tapping a menu label opens a full-width popup list
 * anchored under it. Each popup is built on the first tap of its label and reused afterwards.
 * Choosing a different item stores its index, puts the item text on the label and reports both
 * current indexes to the listener, while tapping the item already chosen only closes the popup. A
 * shared key listener closes both popups on key input.
 */
package com.ralvedex.doctor.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvedex.doctor.Main.R;

import java.util.ArrayList;
import java.util.List;

public class LightDropDownMenu extends LinearLayout {


    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_first_menu)
    TextView mTvFirstMenu;
    @BindView(R.id.tv_second_menu)
    TextView mTvSecondMenu;


    /**
     * Both lists start empty and should be set before the first tap on their label, because the
     * popup's adapter is built from the list held at that moment and the popup is then reused.
     */
    private List<String> mFirstMenuList;
    private List<String> mSecondMenuList;
    private OnItemSelectChangedListener mChangedListener;
    private PopupWindow mFirstPopup;
    private PopupWindow mSecondPopup;
    /**
     * Indexes of the chosen items, -1 until the user picks one; the listener receives them as they
     * are, so a menu not yet used reports -1.
     */
    private int mFirstSelected = -1;
    private int mSecondSelected = -1;
    // 是否已经初始化过选中项
    private boolean mInit;


    public LightDropDownMenu(Context context) {
        this(context, null);
    }

    public LightDropDownMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightDropDownMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,  defStyleAttr);
        inflate(context, R.layout.view_light_drop_down_menu, this);
        ButterKnife.bind(this);
        mFirstMenuList = new ArrayList<>();
        mSecondMenuList = new ArrayList<>();
    }

    public void setOnChangedListener(OnItemSelectChangedListener listener) {
        mChangedListener = listener;
    }
    public void setmFirstMenuList(List<String> list){
        mFirstMenuList=list;
    }
    public void setmSecondMenuList(List<String> list){
        mSecondMenuList=list;
    }

    /**
     * Both menu labels route here; the view id picks which popup to build or reuse and then show.
     */
    @OnClick({R.id.tv_first_menu, R.id.tv_second_menu})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.tv_first_menu:
                if (mFirstPopup == null) {
                    mFirstPopup = createPopup(mTvFirstMenu, mFirstMenuList, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The popup closes on every item tap, even when the selection does not
                            // change.
                            mFirstPopup.dismiss();
                            // Tapping the index already chosen returns without touching the label
                            // or calling the listener.
                            if (mFirstSelected == position) {
                                return;
                            } else {
                                mFirstSelected = position;
                                mTvFirstMenu.setText(mFirstMenuList.get(position));
                                if (mChangedListener != null) {
                                    // Both indexes are reported, so the listener always sees the
                                    // combined state of the two menus.
                                    mChangedListener.onItemSelectChanged(mFirstSelected, mSecondSelected);
                                }
                            }
                        }
                    });
                }
                mFirstPopup.showAsDropDown(mTvFirstMenu);
                break;
            case R.id.tv_second_menu:
                if (mSecondPopup == null) {
                    mSecondPopup = createPopup(mTvSecondMenu, mSecondMenuList, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mSecondPopup.dismiss();
                            if (mSecondSelected == position) {
                                return;
                            } else {
                                mSecondSelected = position;
                                mTvSecondMenu.setText(mSecondMenuList.get(position));
                                if (mChangedListener != null) {
                                    mChangedListener.onItemSelectChanged(mFirstSelected, mSecondSelected);
                                }
                            }

                        }
                    });
                }
                mSecondPopup.showAsDropDown(mTvSecondMenu);
                break;
            default:
                break;
        }
    }
    /**
     * Shared by both popup lists. A menu key event other than a press is passed on unhandled;
     * every other key event, such as back or a direction key, closes whichever popups exist and is
     * consumed, so the list never moves its own selection by key.
     */
    private final View.OnKeyListener mKeyListener=new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Menu key releases are not handled here
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            if (mSecondPopup!=null){
                mSecondPopup.dismiss();
            }

            if (mFirstPopup!=null){
                mFirstPopup.dismiss();
            }

            // Consume the event
            return true;
        }
    };

    /**
     * Builds one popup around a ListView of the given strings. It is full width, wraps its height
     * and is focusable, so it receives key input for the shared key listener, and touches outside
     * it close it.
     */
    private PopupWindow createPopup(final TextView view, List<String> list, AdapterView.OnItemClickListener listener) {
        View popupView = LinearLayout.inflate(getContext(), R.layout.view_drop_down_menu, null);
        ListView listView = (ListView) popupView.findViewById(R.id.list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, list);
        listView.setAdapter(adapter);
        listView.setOnKeyListener(mKeyListener);
        final PopupWindow    popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // Touches that reach the popup's root view instead of being taken by the list close the
        // popup; returning false leaves the event unconsumed.
        popupView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup.isShowing()){
                    popup.dismiss();
                }
                return false;
            }
        });
        listView.setOnItemClickListener(listener);
        return popup;
    }


    /**
     * A flag stored for callers; nothing else in this class reads or writes it.
     */
    public boolean isInit() {
        return mInit;
    }

    public void setInit(boolean init) {
        mInit = init;
    }

    public interface OnItemSelectChangedListener {
        void onItemSelectChanged(int firstPos, int secondPos);
    }
}
