/*
 * Backs a ListView menu that mixes entry rows (a title plus an image resource) with section header
 * rows in one list. addItem and addSectionHeaderItem append to mData in call order and refresh the
 * list. The header positions they record let getItemViewType tell the two row kinds apart by
 * index. getView inflates one of two layouts by row type and caches the child views in a holder
 * kept as the view tag. On reuse it reads that holder back before binding the title, image or
 * header text.
 */
package com.norbelor.falcon.screen.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.utils.FontLoader;

import java.util.ArrayList;
import java.util.TreeSet;

public class MenuAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Loaded once in the constructor and applied to each newly inflated entry row; when null, rows
     * keep the font from their layout.
     */
    private Typeface typeFace;

    /**
     * Holds MenuItem and MenuSectionItem objects in display order, so an index here equals the
     * list position.
     */
    private ArrayList<Object> mData = new ArrayList<>();

    /**
     * Indices in mData that hold section headers; entries are only ever appended, so each recorded
     * index stays valid. For example, calling addSectionHeaderItem, addItem and then addItem
     * leaves {0} here.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();

    /**
     * Type ids must lie in 0 to getViewTypeCount() minus 1, and ListView recycles a view only into
     * a row of the same type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public MenuAdapter(Context context) {
        super();
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /* set custom font */
        typeFace = FontLoader.getTypeFace(mContext, "CopperPlateBold");
    }

    /**
     * Appends an entry row at the end; notifyDataSetChanged makes the attached list redraw.
     */
    public void addItem(final String title, final int image_id) {

        MenuItem mMenuItem = new MenuItem(title, image_id);

        mData.add(mMenuItem);

        notifyDataSetChanged();
    }

    /**
     * Appends a header row and remembers its position so getView gives it the section layout.
     */
    public void addSectionHeaderItem(final String item) {

        MenuSectionItem mMenuSectionItem = new MenuSectionItem(item);

        // The header's position is read as size minus one after this add, so the add must come
        // first.
        mData.add(mMenuSectionItem);

        // save separator position
        sectionHeader.add(mData.size() - 1);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A position counts as a header only if it was recorded by addSectionHeaderItem; every
        // other position is an entry row.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct type constants returned by getItemViewType.
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs are not stable across insertions.
        return position;
    }

    /**
     * Caches the views of an entry row so findViewById runs only when the row is first inflated.
     */
    public static class ViewHolderItem {
        public TextView textViewItem;
        public ImageView imageItem;

    }
    public static class ViewHolderSection {
        public TextView textViewSection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderItem holderItem = null;
        ViewHolderSection holderSection = null;

        int rowType = getItemViewType(position);
        Object item = mData.get(position);

        // Both holders are created, but only the one matching rowType is filled and stored as the
        // tag.
        if (convertView == null) {

            holderItem = new ViewHolderItem();
            holderSection = new ViewHolderSection();

            switch (rowType) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.list_item_entry_home_fragment, null);
                    holderItem.textViewItem =  (TextView) convertView.findViewById(R.id.list_menu_item_entry);

                    // The typeface is set only at inflation; recycled rows keep it, so binding
                    // does not repeat it.
                    if (typeFace != null )
                        holderItem.textViewItem.setTypeface(typeFace);

                    holderItem.imageItem = (ImageView) convertView.findViewById(R.id.list_item_image);
                    convertView.setTag(holderItem);

                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.list_item_section_home_fragment, null);
                    holderSection.textViewSection = (TextView) convertView.findViewById(R.id.list_menu_section_text);
                    convertView.setTag(holderSection);
                    /* disable click on this rows */
                    convertView.setOnClickListener(null);
                    // Long clicks are cleared as well as clicks on header rows.
                    convertView.setOnLongClickListener(null);
                    convertView.setLongClickable(false);

                    break;
            }
        } else {
            // ListView hands back a convertView of the same view type, so the tag cast matches
            // rowType.
            switch (rowType) {
                case TYPE_ITEM:
                    holderItem = (ViewHolderItem)convertView.getTag();
                    break;
                case TYPE_SEPARATOR:
                    holderSection = (ViewHolderSection)convertView.getTag();
                    break;
            }
        }

        switch (rowType) {
            case TYPE_ITEM:
                MenuItem mMenuItem = (MenuItem)(item);

                if (mMenuItem != null) {

                    // Each view is bound only if its id was found in the inflated layout.
                    if (holderItem.textViewItem != null)
                        holderItem.textViewItem.setText(mMenuItem.title);
                    if (holderItem.imageItem != null)
                        holderItem.imageItem.setImageResource(mMenuItem.image_id);
                }

                break;
            case TYPE_SEPARATOR:

                MenuSectionItem mMenuSectionItem = (MenuSectionItem)(item);

                if (mMenuSectionItem != null) {

                    if (holderSection.textViewSection != null)
                        holderSection.textViewSection.setText(mMenuSectionItem.getTitle());

                }
                break;
        }
        return convertView;
    }
}
