/*
 * Shows one event log row in full: it reads the EventLogEntry that EventLogActivity passes under
 * the "zoom_row" extra, fills the title and subtitle views, and colours the title red for an error
 * entry.
 */
package com.norbelor.falcon.screen.event_log;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.norbelor.falcon.R;
import com.norbelor.falcon.screen.event_log.list_event_log.EventLogEntry;
import com.norbelor.falcon.screen.main.BaseActivity;

public class EventLogZoomRowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_log_zoom_row);
		
		Intent mIntent = getIntent();
		
		EventLogEntry who = (EventLogEntry) mIntent.getSerializableExtra("zoom_row");
		
		TextView title = (TextView)findViewById(R.id.event_log_zoom_title);
		TextView subtitle = (TextView)findViewById(R.id.event_log_zoom_summary);
		
		
		// isError is set only when the tapped event carried a non-null error.
		if(title != null && who.isError)
			title.setTextColor(Color.RED);
		
		title.setText(who.title);
		
		if(subtitle != null)
			subtitle.setText(who.subtitle);
		
	}
}
