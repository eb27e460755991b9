/*
 * Binds an array of event records to a RecyclerView, one row per element, showing the title, the
 * description and a date range. The row count is the array length, and each bind reads the element
 * at the row's position.
 */
package com.syralor.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralor.R;
import com.syralor.model.EventsResponse;

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.EventVH>{
    private EventsResponse[] mEvents;
    public EventsAdapter(EventsResponse[] events) {
        mEvents = events;
    }

    @NonNull
    @Override
    public EventVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_event, viewGroup, false);
        return new EventVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventVH eventVH, int i) {
        eventVH.eventName.setText(mEvents[i].getTitle());
        eventVH.eventDesc.setText(mEvents[i].getDescription());
        // Joins the two dates with " to ": a start A and an end B display as "A to B".
        eventVH.eventDate.setText(mEvents[i].getStart_date() + " to " + mEvents[i].getEnd_date());
    }

    @Override
    public int getItemCount() {
        return mEvents.length;
    }

    /**
     * Holds the three text views, looked up once per inflated row, so that binding does not search
     * the layout again.
     */
    public class EventVH extends RecyclerView.ViewHolder {
        TextView eventName;
        TextView eventDesc;
        TextView eventDate;
        public EventVH(View view) {
            super(view);
            eventName = view.findViewById(R.id.event_name);
            eventDesc = view.findViewById(R.id.event_description);
            eventDate = view.findViewById(R.id.event_date);
        }
    }
}
