/*
 * Shows the school's location on a styled Google map and offers a button that opens external
 * driving directions to the same coordinates. The map loads asynchronously, and onMapReady applies
 * the style, places the marker and moves the camera once the map exists.
 */
package com.peltavio.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltavio.R;

public class SchoolMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    ViewPager viewPager;

    Button directions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_map);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is not ready yet; the fragment calls onMapReady later with the GoogleMap
        // instance.
        mapFragment.getMapAsync(this);
        directions = (Button)this.findViewById(R.id.bGetDirections);
        viewPager = (ViewPager)this.findViewById(R.id.school_info_pager);
        directions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The daddr parameter sets only the destination, leaving the start to the handling
               // app; it uses the same latitude and longitude as the marker below.
               Intent directionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=26.5216136,88.2427362"));
                startActivity(directionIntent);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        boolean success = googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                        this, R.raw.style_json));

        // setMapStyle returns false when the style JSON cannot be parsed; the map still draws with
        // its default look, so this only logs.
        if (!success) {
            Log.e("Failure_Maps", "Style parsing failed.");
        }
        LatLng olivia = new LatLng(26.5216136, 88.2427362);
        googleMap.addMarker(new MarkerOptions().position(olivia).title("SAMPLE ACADEMY"));
        // The camera is moved to the marker without animation, at zoom level 14.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(olivia, 14.00f));


    }
}
