/*
 * Shows timeline entries as rows holding a formatted date and a text count, and forwards a tapped
 * row to a YatraTimeLineListener. Each bind reads the entry at its position and sets a click
 * listener that passes that entry's raw date, text and id.
 */
package com.syralor.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syralor.R;
import com.syralor.model.YatraTimeLineResponse;
import com.syralor.util.AppUtils;

public class YatraTimeLinesAdapter extends RecyclerView.Adapter<YatraTimeLinesAdapter.YatraTimeLinesVH> {

    public interface YatraTimeLineListener {
        /**
         * Receives the fast date in its stored form, not the display form, along with fast_text as
         * count and fast_id.
         */
        public void onItemSelected(String date, String count, String fast_id);
    }
    private YatraTimeLineResponse[] mYatraTimeLines;
    private YatraTimeLineListener mYatraTimeLineListener;
    public YatraTimeLinesAdapter(YatraTimeLineResponse[] yatraTimeLines, YatraTimeLineListener listener) {
        mYatraTimeLines = yatraTimeLines;
        mYatraTimeLineListener = listener;
    }

    @NonNull
    @Override
    public YatraTimeLinesVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_yatra_timeline, viewGroup, false);
        return new YatraTimeLinesVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YatraTimeLinesVH yatraTimeLinesVH, int i) {
        final YatraTimeLineResponse yatraTimeLine = mYatraTimeLines[i];
        // Only this displayed copy is formatted; the click handler passes getFast_date()
        // unchanged, so the listener gets the stored form.
        yatraTimeLinesVH.date.setText(AppUtils.getFormatedDateForDisplay(yatraTimeLine.getFast_date()));
        yatraTimeLinesVH.count.setText(yatraTimeLine.getFast_text());
        // Set on every bind, so a recycled row reports the entry it now shows.
        yatraTimeLinesVH.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mYatraTimeLineListener.onItemSelected(yatraTimeLine.getFast_date(),yatraTimeLine.getFast_text(), yatraTimeLine.getFast_id()
                        );
            }
        });
    }

    @Override
    public int getItemCount() {
        return mYatraTimeLines.length;
    }

    /**
     * Caches the date and count views, found once when a row is inflated.
     */
    public class YatraTimeLinesVH extends RecyclerView.ViewHolder {
        TextView date;
        TextView count;
        public YatraTimeLinesVH(View view) {
            super(view);
            date = view.findViewById(R.id.yatra_date);
            count = view.findViewById(R.id.yatra_count);
        }
    }
}
