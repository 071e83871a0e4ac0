/*
 * Binds Event objects into list rows of two layouts. A gray row is used for ordinary events, and a
 * red row for events that carry an error or are EVT_SIO_ERROR. getView picks the layout for each
 * item. It reuses the recycled row only when the row's tag is the holder type for that layout;
 * otherwise it inflates a new row and stores a fresh holder as its tag. Both layouts get the same
 * title and subtitle text.
 */
package com.norbelor.falcon.screen.event_log.list_event_log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.events.kEVENT;
import com.norbelor.falcon.server.Event;

import java.util.ArrayList;

/** 
 * Adapter that handles item rendering in the list.
 */
public class EntryAdapterEventLog extends ArrayAdapter<Event> {

    private Context context;
    private ArrayList<Event> items;
    private LayoutInflater vi;

    public EntryAdapterEventLog(Context context,ArrayList<Event> items) {
        // Resource id 0 is passed because getView is overridden and inflates rows itself. The same
        // list is given to the superclass and kept in the items field, and getView reads from the
        // field.
        super(context,0, items);
        this.context = context;
        this.items = items;
        // The inflater is fetched once here and reused for every row.
        vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {



        final Event i = items.get(position);

        View v = convertView;

        // A row is gray only when error is null and the event is not EVT_SIO_ERROR; failing either
        // test sends the item to the red branch.
        if(i.error == null && ! i.event.equals(kEVENT.eEVENTS.EVT_SIO_ERROR)){   ////////// Gray Event
            ViewHolder holderGray;
            if (v == null) {
                v = vi.inflate(R.layout.list_event_log_item, null);

                holderGray = new ViewHolder();
                holderGray.tilteHolder    = (TextView) v.findViewById(R.id.list_event_log_title);
                holderGray.subtitleHolder = (TextView) v.findViewById(R.id.list_event_log_summary);

                v.setTag(holderGray);

            }else if(v.getTag() instanceof  ViewHolderRed){
                // recycled row has the other layout, inflate a fresh one
                v = vi.inflate(R.layout.list_event_log_item, null);

                holderGray = new ViewHolder();
                holderGray.tilteHolder    = (TextView) v.findViewById(R.id.list_event_log_title);
                holderGray.subtitleHolder = (TextView) v.findViewById(R.id.list_event_log_summary);

                v.setTag(holderGray);


            } else {

                holderGray = (ViewHolder) v.getTag();

            }

            if(i != null) {
                if(holderGray.tilteHolder != null){
                    // For example, at position 3 the title reads "[3] " followed by the timestamp,
                    // four spaces and the event. The red branch builds the identical string.
                    String title = "["+position+"] " + "" + i.timestamp+"    "+i.event;
                    holderGray.tilteHolder.setText(title);
                }

                if(holderGray.subtitleHolder != null){
                    holderGray.subtitleHolder.setText(i.toString());
                }
            }


        } else {               ////////////////// error Event
            ViewHolderRed holder;
            if (v == null) {
                v = vi.inflate(R.layout.list_event_log_item_red, null);

                holder = new ViewHolderRed();
                holder.tilteHolderRed    = (TextView) v.findViewById(R.id.list_event_log_title_red);
                holder.subtitleHolderRed = (TextView) v.findViewById(R.id.list_event_log_summary_red);

                // save the views in the layout
                v.setTag(holder);

            }else if(v.getTag() instanceof  ViewHolder){

                // A recycled row tagged with the gray holder was built from the other layout and
                // its IDs, so it is dropped and a red row is inflated instead.
                v = vi.inflate(R.layout.list_event_log_item_red, null);

                holder = new ViewHolderRed();
                holder.tilteHolderRed     = (TextView) v.findViewById(R.id.list_event_log_title_red);
                holder.subtitleHolderRed  = (TextView) v.findViewById(R.id.list_event_log_summary_red);

                // save the views in the layout
                v.setTag(holder);


            }else {

                // Here the recycled row's tag is not a gray holder, so it is taken to be the red
                // one.
                holder = (ViewHolderRed) v.getTag();
            }

            if(i != null) {
                if(holder.tilteHolderRed != null){
                    String title = "["+position+"] " + "" + i.timestamp+"    "+i.event;
                    holder.tilteHolderRed.setText(title);
                }

                if(holder.subtitleHolderRed != null){
                    holder.subtitleHolderRed.setText(i.toString());
                }
            }
        }

        return v;
    }

    /**
     * Caches the gray row's TextViews so rebinding skips findViewById. Its class also marks which
     * layout a recycled row came from.
     */
    private static class ViewHolder {
        public TextView tilteHolder;
        public TextView subtitleHolder;
    }

    /**
     * Red-layout counterpart. The gray branch's instanceof check against it tells that a recycled
     * row cannot be reused.
     */
    private static class ViewHolderRed {
        public TextView tilteHolderRed;
        public TextView subtitleHolderRed;
    }
}
