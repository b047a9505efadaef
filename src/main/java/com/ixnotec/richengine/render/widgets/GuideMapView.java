/*
 * Builds a fixed-size, lite-mode map widget inside a vertical container, styled from context
 * properties such as align, mapBorderColor and mapBorderRadius. The constructor first fills in
 * partial geolocation. It then creates an inner horizontal layout that carries the border
 * background and nests the MapView in it, inset by the border radius so the map sits inside the
 * rounded frame. Once the map and its view are ready, setMapInput places markers. One location
 * gets a fixed zoom; several get a camera fitted to their bounds, plus a tap handler that
 * broadcasts the location list.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.OnMapAndViewReadyListener;
import com.ixnotec.richengine.render.util.WidgetUtil;
import com.ixnotec.richengine.store.nodestore.controls.GMapProps;
import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

public class GuideMapView extends LinearLayout
{

	/**
	 * Extra key under which a map tap broadcasts the location list as a parcelable array list.
	 */
	public static final String MAP_LOCATIONS = "com.ixnotec.guide.render.widgets.GuideMapView.MAP_LOCATIONS";

	private static final int MAP_VIEW_HEIGHT = 200;
	private static final int MAP_VIEW_WIDTH = 200;
	/**
	 * Zoom used only by the single-location camera.
	 */
	private static final float MAP_VIEW_ZOOM = 18;

	private final GMapProps props;
	private final MapView mapView;

	public GuideMapView(Context context, final PropsBase props)
	{
		super(context);

		setOrientation(LinearLayout.VERTICAL);

		this.props = (GMapProps)props;
		WidgetUtil.setLinearLayoutVerticalLayoutParams(this);

		// Runs before the map exists; the locations are read later, when setMapInput runs on map
		// ready.
		if (this.props.isPartialGeoLocationPresent())
		{
			this.props.fetchGeoCoordinates(context);
		}

		LayoutParams linearLayout = new LayoutParams(WidgetUtil.convertPixelToDp(context, MAP_VIEW_WIDTH), WidgetUtil.convertPixelToDp(context, MAP_VIEW_HEIGHT));
		linearLayout.gravity = Gravity.CENTER;
		// The CENTER gravity stays unless setAlignment finds align set to "left" or "right".
		setAlignment(linearLayout);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setLayoutParams(linearLayout);
		// setBorderColor must run before setBorderRadius, because setBorderRadius does nothing
		// while the background is still null. A radius without a border color therefore gives no
		// rounded frame.
		setBorderColor(context, ll);
		setBorderRadius(context, ll);
		addView(ll);

		ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The map is inset by the border radius on every side so its square corners stay inside
		// the rounded border; for example, a radius of 8 gives an 8-unit margin after conversion.
		if (this.props.getContext().hasProperty("mapBorderRadius"))
		{
			int radius = (int) WidgetUtil.convertPixelToDp(context, (Integer)this.props.getContext().getProperty("mapBorderRadius"));
			layoutParams.setMargins(radius, radius, radius, radius);
		}
		mapView = new MapView(context, new GoogleMapOptions().liteMode(true));

		mapView.setLayoutParams(layoutParams);
		mapView.onCreate(null);

		// setMapInput waits for both the map and the view's layout, because newLatLngBounds can
		// only fit a camera to a view that already has a size.
		new OnMapAndViewReadyListener(mapView, new OnMapAndViewReadyListener.OnGlobalLayoutAndMapReadyListener()
		{
			@Override
			public void onMapReady(GoogleMap googleMap)
			{
				setMapInput(googleMap);
			}
		});
		ll.addView(mapView);
		setTag(AppResources.ViewIds.STYLE_LOADED, true);
	}

	private boolean hasMultipleLocation()
	{
		return props.getMapLocations().size() > 1;
	}

	private boolean hasSingleLocation()
	{
		return props.getMapLocations().size() == 1;
	}

	/**
	 * The two checks are exclusive, so at most one branch runs; with zero locations neither runs
	 * and the map keeps its default camera with no marker.
	 */
	private void setMapInput(GoogleMap map)
	{
		if (hasSingleLocation())
		{
			setSingleLocation(map);
		}
		if (hasMultipleLocation())
		{
			setMultipleLocation(map);
		}
	}

	/**
	 * Adds a titled marker per location and widens a bounds box to include each one, then fits the
	 * camera to that box with zero padding; two points yield the rectangle spanning both.
	 */
	private void setMultipleLocation(final GoogleMap map)
	{
		LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
		for (GMapProps.MapLocation location : props.getMapLocations())
		{
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			map.addMarker(new MarkerOptions().position(latLng).title(location.getName()));
			boundsBuilder.include(latLng);
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 0));
		// A tap anywhere on the map, not only on a marker, broadcasts an intent limited to this
		// app's package, carrying the full location list under MAP_LOCATIONS.
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener()
		{
			@Override
			public void onMapClick(LatLng latLng)
			{
				Intent intent = new Intent();
				intent.setAction("com.ixnotec.guide.render.GuideMapActivity.GUIDE_MAP_INTENT_FILTER");
				intent.setPackage(getContext().getPackageName());
				intent.putParcelableArrayListExtra(MAP_LOCATIONS, props.getMapLocations());
				getContext().sendBroadcast(intent);
			}
		});
	}

	/**
	 * Only the first location is used, centred at MAP_VIEW_ZOOM.
	 */
	private void setSingleLocation(GoogleMap map)
	{
		GMapProps.MapLocation location = props.getMapLocations().get(0);
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		map.addMarker(new MarkerOptions().position(latLng).title(location.getName()));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_VIEW_ZOOM));

	}

	/**
	 * Only "left" and "right" change the gravity; any other value, or no align property, leaves
	 * the caller's gravity untouched.
	 */
	public void setAlignment(LayoutParams layoutParams)
	{
		if (props.getContext().hasProperty("align"))
		{
			String align = (String) props.getContext().getProperty("align");
			switch (align)
			{
				case "left":
					layoutParams.gravity = Gravity.LEFT;
					break;
				case "right":
					layoutParams.gravity = Gravity.RIGHT;
					break;
			}
		}
	}

	/**
	 * Loads guide_map_background when the layout has none and casts it to GradientDrawable. It
	 * then applies a 2-unit stroke in the parsed colour and a corner radius taken from
	 * mapBorderRadius, or 0 when absent. An unparseable colour string makes Color.parseColor
	 * throw.
	 */
	public void setBorderColor(Context context,LinearLayout linearLayout)
	{
		if (props.getContext().hasProperty("mapBorderColor"))
		{
			if(linearLayout.getBackground() == null)
			{
				linearLayout.setBackground(getResources().getDrawable(AppResources.drawable.guide_map_background));
			}
			GradientDrawable drawable = (GradientDrawable) linearLayout.getBackground();
			drawable.setStroke((int) WidgetUtil.convertPixelToDp(context,2), Color.parseColor((String) props.getContext().getProperty("mapBorderColor")));
			drawable.setCornerRadius((int)WidgetUtil.convertPixelToDp(context,props.getContext().hasProperty("mapBorderRadius")?(Integer)props.getContext().getProperty("mapBorderRadius"):0));
		}
	}

	/**
	 * Reapplies the corner radius only when a background exists, which in this constructor means
	 * setBorderColor already installed one.
	 */
	public void setBorderRadius(Context context,LinearLayout linearLayout)
	{
		if (props.getContext().hasProperty("mapBorderRadius"))
		{
			 if(linearLayout.getBackground()!=null)
			 {
				 int rad = (int) props.getContext().getProperty("mapBorderRadius");
				 GradientDrawable drawable = (GradientDrawable) linearLayout.getBackground();
				 drawable.setCornerRadius((int) WidgetUtil.convertPixelToDp(context, rad));
			 }
		}
	}

}
