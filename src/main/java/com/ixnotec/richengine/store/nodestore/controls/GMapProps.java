package com.ixnotec.richengine.store.nodestore.controls;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Map locations to mark: given by coordinates ("locations") or by address ("addresses"); an
 * address without coordinates is a partial location, filled in by the geocoder.
 */
public class GMapProps extends PropsBase {
    /**
     * Both setters append to this one list, so reading locations and addresses together merges
     * them.
     */
    private final ArrayList<MapLocation> mapLocations = new ArrayList<>();

    public ArrayList<MapLocation> getMapLocations() {
        return mapLocations;
    }

    /**
     * An array of objects with name, latitude and longitude.
     */
    public void setLocations(JsonReader reader) {
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                // Fields absent from the object keep their defaults: null strings, coordinates
                // 0.0, hasCoordinates false.
                MapLocation location = new MapLocation();
                reader.beginObject();
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "name":
                            location.name = reader.nextString();
                            break;
                        case "latitude":
                        // Latitude alone marks the location as having coordinates. A missing
                        // longitude stays 0.0.
                        case "lat":
                            location.latitude = reader.nextDouble();
                            location.hasCoordinates = true;
                            break;
                        case "longitude":
                        case "lng":
                            location.longitude = reader.nextDouble();
                            break;
                        case "address":
                            location.address = reader.nextString();
                            break;
                        default:
                            reader.skipValue();
                    }
                }
                reader.endObject();
                // An object without a latitude stays partial, and fetchGeoCoordinates will look it
                // up by address.
                mapLocations.add(location);
            }
            reader.endArray();
        } catch (IOException e) {
            Log.e("GMapProps", String.valueOf(e.getMessage()));
        }
    }

    /**
     * An array of address strings, or of objects with name and address.
     */
    public void setAddresses(JsonReader reader) {
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                MapLocation location = new MapLocation();
                if (reader.peek() == JsonToken.STRING) {
                    location.address = reader.nextString();
                    // A bare string serves as both the name and the address.
                    location.name = location.address;
                } else {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        if (key.equals("name")) location.name = reader.nextString();
                        else if (key.equals("address")) location.address = reader.nextString();
                        else reader.skipValue();
                    }
                    reader.endObject();
                }
                // Address entries never carry coordinates, so each one is partial until geocoded.
                mapLocations.add(location);
            }
            reader.endArray();
        } catch (IOException e) {
            Log.e("GMapProps", String.valueOf(e.getMessage()));
        }
    }

    /**
     * True when any location lacks coordinates; an empty list gives false.
     */
    public boolean isPartialGeoLocationPresent() {
        for (MapLocation location : mapLocations) {
            if (!location.hasCoordinates) return true;
        }
        return false;
    }

    /**
     * Looks up the coordinates of each partial location; one the geocoder cannot find is dropped.
     */
    public void fetchGeoCoordinates(Context context) {
        // getFromLocationName blocks until the lookup ends, so this method must run off the main
        // thread.
        Geocoder geocoder = new Geocoder(context);
        // Loops over a copy because locations that fail are removed from mapLocations inside the
        // loop.
        for (MapLocation location : new ArrayList<>(mapLocations)) {
            if (location.hasCoordinates) continue;
            try {
                // A location without an address is not looked up and gets dropped. Only the best
                // match is requested.
                List<Address> found = location.address != null ? geocoder.getFromLocationName(location.address, 1) : null;
                if (found != null && !found.isEmpty()) {
                    location.latitude = found.get(0).getLatitude();
                    location.longitude = found.get(0).getLongitude();
                    location.hasCoordinates = true;
                    continue;
                }
            } catch (IOException | IllegalArgumentException e) {
                Log.e("GMapProps", String.valueOf(e.getMessage()));
            }
            // Reached when there is no address, no match or an error; only located places are
            // kept.
            mapLocations.remove(location);
        }
    }

    /**
     * Display only: no validation, no answer, nothing to reset.
     */
    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    @Override
    public String getOutputText() {
        return null;
    }

    @Override
    public void reset() {
    }

    /**
     * One place on the map.
     */
    public static class MapLocation implements Parcelable {
        String name;
        String address;
        double latitude;
        double longitude;
        boolean hasCoordinates;

        public MapLocation() {
        }

        /**
         * The read order must match writeToParcel: name, address, latitude, longitude, then the
         * flag.
         */
        MapLocation(Parcel in) {
            name = in.readString();
            address = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
            hasCoordinates = in.readInt() == 1;
        }

        public String getName() {
            return name;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(address);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            // The boolean is written as 1 or 0 and read back as == 1.
            dest.writeInt(hasCoordinates ? 1 : 0);
        }

        public static final Creator<MapLocation> CREATOR = new Creator<MapLocation>() {
            @Override
            public MapLocation createFromParcel(Parcel in) {
                return new MapLocation(in);
            }

            @Override
            public MapLocation[] newArray(int size) {
                return new MapLocation[size];
            }
        };
    }
}
