/*
 * Builds a combo input in code: a row with a note icon, a single-line EditText and a drop icon,
 * and under it a list of rows that starts hidden. Items are kept in a plain list, and the visible
 * rows are rebuilt only by notifyDataSetChanged. Tapping a row copies its text into the input and
 * tells the selection listener. The delete icon on a row removes that item, rebuilds the list and
 * tells the delete listener.
 */
package com.brarodex.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带下拉列表的输入框：左侧提示图标，右侧下拉图标展开列表，列表项可选中或删除
 */
public class SelectView extends LinearLayout implements View.OnClickListener {
    private ImageView ivNote;
    private EditText etInput;
    private ImageView ivDrop;
    private LinearLayout llItems;

    /**
     * Holds any objects; a row shows String.valueOf(item), which for an Account is its user name.
     */
    private List<Object> items = new ArrayList<Object>();
    /**
     * Read only while rows are built, so this and the background colour must be set before
     * notifyDataSetChanged to take effect.
     */
    private int itemDeleteIcon;
    private int itemBackgroundColor = Color.WHITE;
    private OnItemSelectedListener onItemSelectedListener;
    private OnItemDeletedListener onItemDeletedListener;

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // Child order is fixed: child 0 is this row, holding the note icon, the input and the drop
        // icon at index 2; child 1 is the list. The tests reach the views by these indices.
        LinearLayout llInput = new LinearLayout(context);
        llInput.setGravity(Gravity.CENTER_VERTICAL);
        ivNote = new ImageView(context);
        llInput.addView(ivNote);
        etInput = new EditText(context);
        etInput.setSingleLine(true);
        llInput.addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ivDrop = new ImageView(context);
        ivDrop.setOnClickListener(this);
        llInput.addView(ivDrop);
        addView(llInput);

        llItems = new LinearLayout(context);
        llItems.setOrientation(VERTICAL);
        // Hidden at first; only the drop icon's onClick shows the list.
        llItems.setVisibility(GONE);
        addView(llItems);
    }

    public void setDropIcon(int resId) {
        ivDrop.setImageResource(resId);
    }

    public void setNoteIcon(int resId) {
        ivNote.setImageResource(resId);
    }

    public void setItemDeleteIcon(int resId) {
        itemDeleteIcon = resId;
    }

    public void setInputTextSize(float size) {
        etInput.setTextSize(size);
    }

    public void setInputHint(String hint) {
        etInput.setHint(hint);
    }

    public void setItemBackgroundColor(int color) {
        itemBackgroundColor = color;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnItemDeletedListener(OnItemDeletedListener listener) {
        onItemDeletedListener = listener;
    }

    /**
     * The rows are not updated until notifyDataSetChanged is called.
     */
    public void addItem(Object item) {
        items.add(item);
    }

    public String getText() {
        return etInput.getText().toString();
    }

    /**
     * 按items重建下拉列表，每项显示其toString()
     */
    public void notifyDataSetChanged() {
        // Each row is built from scratch with the TextView at index 0 and the delete icon at index
        // 1. Rows follow the order of items, so the first added item is shown on top.
        llItems.removeAllViews();
        for (final Object item : items) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(itemBackgroundColor);
            TextView tvItem = new TextView(getContext());
            tvItem.setText(String.valueOf(item));
            tvItem.setTextColor(Color.BLACK);
            tvItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting fills the input and closes the list before the listener runs, so
                    // the listener already sees the new text.
                    etInput.setText(String.valueOf(item));
                    llItems.setVisibility(GONE);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onSelected(item);
                    }
                }
            });
            row.addView(tvItem, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            ImageView ivDelete = new ImageView(getContext());
            ivDelete.setImageResource(itemDeleteIcon);
            ivDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(Object) drops the first item that equals this one; for Account
                    // objects that is the first with the same uid. The rows are rebuilt before the
                    // listener is called.
                    items.remove(item);
                    notifyDataSetChanged();
                    if (onItemDeletedListener != null) {
                        onItemDeletedListener.onDeleted(item);
                    }
                }
            });
            row.addView(ivDelete);
            llItems.addView(row);
        }
    }

    /**
     * 下拉图标：展开或收起列表
     */
    @Override
    public void onClick(View v) {
        // A shown list hides; a hidden list opens only when there are items. With no items it
        // stays GONE.
        llItems.setVisibility(llItems.getVisibility() == VISIBLE || items.isEmpty() ? GONE : VISIBLE);
    }

    public interface OnItemSelectedListener {
        void onSelected(Object data);
    }

    public interface OnItemDeletedListener {
        void onDeleted(Object data);
    }
}
