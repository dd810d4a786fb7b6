/*
 * Collects a new Wi-Fi spot from a form, sends it to the server and reports the outcome. Tapping
 * the add action runs saveSpot. saveSpot checks the required fields, posts them through a
 * ConnectionService that has this activity as its DataListener, and shows a progress view.
 * onResponseReceived later hides that view, parses the reply as a MessageEntity, and either closes
 * the screen or shows why creation failed.
 */
package za.co.cysato.findfreewifiza;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import za.co.cysato.findfreewifiza.connectivity.ConnectionService;
import za.co.cysato.findfreewifiza.entities.MessageEntity;
import za.co.cysato.findfreewifiza.listener.DataListener;
import za.co.cysato.findfreewifiza.manager.LocationCache;
import za.co.cysato.findfreewifiza.util.StringUtil;

public class AddActivity extends ActionBarActivity implements DataListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Home is enabled so the toolbar's up arrow produces android.R.id.home, which
        // onOptionsItemSelected turns into a back press.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        int id = item.getItemId();
        if (id == R.id.action_add){
            processed = true;
            saveSpot();
        }else if(id == android.R.id.home){
            onBackPressed();
        }

        // Only the add action counts as handled here; every other item, home included, is still
        // passed to the superclass.
        return processed || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is called after super.onBackPressed so the replacement animation applies to the
        // closing of this activity.
        overridePendingTransition(R.anim.fade_in, R.anim.shrink_to_bottom_right);
    }
    private void saveSpot(){
        // Passing this twice supplies both the context and the DataListener, so the server reply
        // arrives in onResponseReceived.
        ConnectionService cs = new ConnectionService(this,this);
        boolean useLocation = ((CheckBox)findViewById(R.id.useCurrentLocation)).isChecked();
        String name = ((EditText)findViewById(R.id.name)).getText().toString();
        String address = ((EditText)findViewById(R.id.address)).getText().toString();
        String city = ((EditText)findViewById(R.id.city)).getText().toString();
        String reporterid = ((EditText)findViewById(R.id.email)).getText().toString();
        String provider = ((EditText)findViewById(R.id.provider)).getText().toString();
        String datalimit = ((EditText)findViewById(R.id.dataLimit)).getText().toString();
        String timelimit = ((EditText)findViewById(R.id.timeLimit)).getText().toString();
        // Name, address and city are required; the other fields are sent as typed, even when they
        // are empty.
        if(!(StringUtil.isNull(name) || StringUtil.isNull(address) || StringUtil.isNull(city))) {
            // Without the checkbox the spot is sent with coordinates "0" and "0"; with it, the
            // values currently held by LocationCache are used.
            String lat = "0";
            String lng = "0";
            if (useLocation) {
                LocationCache lc = LocationCache.getInstance();
                lat = lc.getLat();
                lng = lc.getLng();
            }
            // Each field goes as a "Key=value" string, and the co-located service is always sent
            // as None.
            cs.post(ConnectionService.RequestType.ADDLOCATION, "Name=" + name, "Address=" + address
                    , "City=" + city, "Lat=" + lat, "Lng=" + lng,
                    "ReporterIdentifier=" + reporterid, "ColocatedService=None", "ServiceProvider=" + provider,
                    "DataLimit=" + datalimit, "TimeLimit=" + timelimit);

            // The spinner stays visible until onResponseReceived hides it.
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }else{
            Toast.makeText(this,"Please complete all the fields marked with a *",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onResponseReceived(String response) {
        findViewById(R.id.progress).setVisibility(View.GONE);
        Gson gson = new Gson();
        // A null or empty response counts as a failure, and so does a body that is not JSON.
        MessageEntity data = null;
        try {
            data = gson.fromJson(response,MessageEntity.class);
        } catch (JsonParseException e) {
        }
        if(data != null){
            // For example, a reply with success false and reason "Name exists" shows "Creation
            // failed. Name exists" and keeps the form open so it can be edited and sent again.
            if(data.isSuccess()){
                finish();
                Toast.makeText(this,"Thank you. We will post the location after review!",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this,"Creation failed. "+data.getReason(),Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this,"Creation failed. Please try again later",Toast.LENGTH_LONG).show();
        }


    }
}
