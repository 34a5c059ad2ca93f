/*
 * Turns the notification LED on in a user-chosen color. A spinner selection stores a color in the
 * color field. enabledLed later reads that field and posts a light-only notification with id 1.
 * disabledLed cancels all of this app's notifications, which turns the light off.
 */
package com.jalravik.tricolor_led_demo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

/**
 * Lets the user pick a color and shows it on the notification LED by posting a notification that
 * carries only the small icon the platform requires and light settings.
 */
public class MainActivity extends Activity {
	
	private static final String TAG="TricolorLEDActivity";
	
	Button onButon = null;
	Button offButon = null;
	Spinner colorList = null;
	
	/**
	 * Stays white until the spinner reports a selection. enabledLed reads it only when posting, so
	 * picking a new color does not change a light already shown until enabledLed runs again.
	 */
	int color  = Color.WHITE;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_tricolor_led );
		
		getActionBar().setDisplayHomeAsUpEnabled( true );
		getActionBar().setBackgroundDrawable( getResources().getDrawable( R.drawable.actionbar_bg_gradient ) );
		
		onButon = (Button)findViewById(R.id.btn_on);
		offButon = (Button)findViewById(R.id.btn_off);
		colorList = (Spinner)findViewById( R.id.colorList );

		// The position checks below map positions 0 to 7 to colors, so they depend on the entry
		// order of R.array.color_array.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.color_array, android.R.layout.simple_spinner_item );
		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		colorList.setAdapter(adapter);
		
		colorList.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected( AdapterView<?> parent, View view , int pos , long id ) {
				// Positions past 7 match no branch and leave the previous color in place; for
				// example, position 5 stores Color.RED.
				if( pos == 0 )
					color = Color.WHITE;
				else if( pos == 1 )
					color = Color.BLUE;
				else if( pos == 2 )
					color = Color.CYAN;
				else if( pos == 3 )
					color = Color.GRAY;
				else if( pos == 4 )
					color = Color.GREEN;
				else if( pos == 5 )
					color = Color.RED;
				else if( pos == 6 )
					color = Color.MAGENTA;
				else if( pos == 7 )
					color = Color.YELLOW;
				
			}
			
			@Override
			public void onNothingSelected( AdapterView<?> parent ) {
				
			}
		});
		
		
	}
	
	public void enabledLed(View v){
		 Log.i(TAG, "enabledLed");
		 NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		 
		 if(mNotificationManager != null){
			 Notification notification = new Notification();
			 notification.icon = R.drawable.ic_launcher;
			 notification.flags = Notification.FLAG_SHOW_LIGHTS;

			 notification.ledARGB = color;
			 notification.ledOnMS = 1;//閃燈時間
			 notification.ledOffMS = 0;//熄燈事件
			 // Posting again with the same id 1 replaces the earlier notification, so repeated
			 // calls update the color instead of stacking notifications.
			 mNotificationManager.notify(1, notification);
			 Log.i(TAG, "on");
		 }
	}
	public void disabledLed( View v ){
		 Log.i(TAG, "disabledLed");
		 NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		 
		 if(mNotificationManager != null){
			 // cancelAll removes every notification this app has posted, and that includes the LED
			 // notification.
			 mNotificationManager.cancelAll();
			 Log.i(TAG, "off");
		 }
	}
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		switch( item.getItemId() ) {
			case android.R.id.home:
				finish();
				break;
		}
		return( true );
	}
	
}
