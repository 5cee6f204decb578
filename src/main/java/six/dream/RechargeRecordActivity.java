/*
 * Hosts the recharge record list. onCreate sets the layout, wires the back button and the list's
 * item clicks to this activity, and then starts a RecordLoadTask. That task's result type is
 * RechargeRecord, which it hands from the background step to onPostExecute on the UI thread.
 */
package six.dream;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import six.dream.model.RechargeRecord;

public class RechargeRecordActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Holds the task started in onCreate; a new one is created every time the activity is created.
	 */
	private RecordLoadTask loadTask;
	private ListView recordList;
	private Button backButton;
	
	/**
	 * Must run after setContentView, because findViewById searches the layout set there.
	 */
	private void initViews(){
		
		backButton = (Button) findViewById(R.id.recharge_record_back);
		recordList = (ListView) findViewById(R.id.recharge_record_list);
		backButton.setOnClickListener(this);
		recordList.setOnItemClickListener(this);
	}
	
	/**
	 * Only backButton registers this listener, so any click that reaches here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_record);
		initViews();
		loadTask = new RecordLoadTask();
		loadTask.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

	}
	
	/**
	 * The generic types are Object for the parameters, Integer for progress and RechargeRecord for
	 * the result. doInBackground runs off the UI thread; onPreExecute and onPostExecute run on it.
	 */
	private class RecordLoadTask extends AsyncTask<Object, Integer, RechargeRecord> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected RechargeRecord doInBackground(Object... params) {
			
			return null;
		}

		@Override
		protected void onPostExecute(RechargeRecord result) {

		}

	}

}
