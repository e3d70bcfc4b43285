/*
 * Holds five string identifiers for start and end locations, source and destination cities and a
 * trip route. Each is a public field with a matching getter and setter, so direct access and the
 * accessors read and write the same storage. Search_Listing_Object holds one of these under the
 * JSON key location_id_details.
 */
package com.solvador.yatayat.object;

public class Location_id_details_Object
{
    /**
     * Ids are kept as strings and stored exactly as given, null included, because no accessor
     * checks or converts them.
     */
    public String start_location_id;
    public String end_location_id;
    public String destination_city_Id;

    public String getTrip_route() {
        return trip_route;
    }

    public void setTrip_route(String trip_route) {
        this.trip_route = trip_route;
    }

    public String trip_route;

    public String getSource_city_id() {
        return source_city_id;
    }

    public void setSource_city_id(String source_city_id) {
        this.source_city_id = source_city_id;
    }

    public String source_city_id;

    public String getStart_location_id() {
        return start_location_id;
    }

    public void setStart_location_id(String start_location_id) {
        this.start_location_id = start_location_id;
    }

    public String getEnd_location_id() {
        return end_location_id;
    }

    public void setEnd_location_id(String end_location_id) {
        this.end_location_id = end_location_id;
    }

    public String getDestination_city_Id() {
        return destination_city_Id;
    }

    public void setDestination_city_Id(String destination_city_Id) {
        this.destination_city_Id = destination_city_Id;
    }

}
