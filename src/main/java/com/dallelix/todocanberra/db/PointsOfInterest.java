/*
 * Serializable bean holding one point of interest: a Long id plus twenty-one String fields for
 * attraction details, address, coordinates, buses, images and links. Every field except id is
 * text, including number-like values such as priority, latitude and longitude. Instances sort by
 * priority through compareTo, which parses both priority strings as integers.
 */
package com.dallelix.todocanberra.db;

import java.io.Serializable;

public class PointsOfInterest implements Serializable,
        Comparable<PointsOfInterest> {

    /**
     * Boxed Long, so it can be null, as the no-argument constructor leaves it.
     */
    private Long id;
    /**
     * Kept as text, but compareTo parses it with Integer.parseInt, so it must hold a whole decimal
     * number for sorting to work.
     */
    private String priority;
    private String attraction_id;
    private String attraction_name;
    private String attraction_category;
    private String attraction_description;
    private String attraction_opening_hours;
    private String address_line_1;
    private String address_line_2;
    private String suburb_name;
    private String city_name;
    private String area_name;
    private String state_name;
    private String address_postal_code;
    /**
     * Coordinates are kept as text, exactly as given.
     */
    private String latitude;
    private String longitude;
    private String buses;
    private String attraction_thumbnail;
    private String attraction_image;
    private String attraction_facebook_page;
    /**
     * Held as a String rather than a boolean, so any check must compare its text.
     */
    private String is_tour_attraction;
    private String origin_attraction_id;

    /**
     * Leaves every field null, including id.
     */
    public PointsOfInterest() {
    }

    /**
     * Sets only the id; all other fields stay null.
     */
    public PointsOfInterest(Long id) {
        this.id = id;
    }

    /**
     * Stores all twenty-two arguments in declaration order without checks, so positional callers
     * must keep this parameter order exactly.
     */
    public PointsOfInterest(Long id, String priority, String attraction_id,
                            String attraction_name, String attraction_category,
                            String attraction_description,
                            String attraction_opening_hours, String address_line_1,
                            String address_line_2, String suburb_name, String city_name,
                            String area_name, String state_name,
                            String address_postal_code, String latitude, String longitude,
                            String buses, String attraction_thumbnail,
                            String attraction_image, String attraction_facebook_page,
                            String is_tour_attraction, String origin_attraction_id) {
        this.id = id;
        this.priority = priority;
        this.attraction_id = attraction_id;
        this.attraction_name = attraction_name;
        this.attraction_category = attraction_category;
        this.attraction_description = attraction_description;
        this.attraction_opening_hours = attraction_opening_hours;
        this.address_line_1 = address_line_1;
        this.address_line_2 = address_line_2;
        this.suburb_name = suburb_name;
        this.city_name = city_name;
        this.area_name = area_name;
        this.state_name = state_name;
        this.address_postal_code = address_postal_code;
        this.latitude = latitude;
        this.longitude = longitude;
        this.buses = buses;
        this.attraction_thumbnail = attraction_thumbnail;
        this.attraction_image = attraction_image;
        this.attraction_facebook_page = attraction_facebook_page;
        this.is_tour_attraction = is_tour_attraction;
        this.origin_attraction_id = origin_attraction_id;
    }

    public Long getId() {
        return id;
    }

    /**
     * Setters like this one store the value as given, with no null or format checks; compareTo is
     * the only method here that interprets a field.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getAttraction_id() {
        return attraction_id;
    }

    public void setAttraction_id(String attraction_id) {
        this.attraction_id = attraction_id;
    }

    public String getAttraction_name() {
        return attraction_name;
    }

    public void setAttraction_name(String attraction_name) {
        this.attraction_name = attraction_name;
    }

    public String getAttraction_category() {
        return attraction_category;
    }

    public void setAttraction_category(String attraction_category) {
        this.attraction_category = attraction_category;
    }

    public String getAttraction_description() {
        return attraction_description;
    }

    public void setAttraction_description(String attraction_description) {
        this.attraction_description = attraction_description;
    }

    public String getAttraction_opening_hours() {
        return attraction_opening_hours;
    }

    public void setAttraction_opening_hours(String attraction_opening_hours) {
        this.attraction_opening_hours = attraction_opening_hours;
    }

    public String getAddress_line_1() {
        return address_line_1;
    }

    public void setAddress_line_1(String address_line_1) {
        this.address_line_1 = address_line_1;
    }

    public String getAddress_line_2() {
        return address_line_2;
    }

    public void setAddress_line_2(String address_line_2) {
        this.address_line_2 = address_line_2;
    }

    public String getSuburb_name() {
        return suburb_name;
    }

    public void setSuburb_name(String suburb_name) {
        this.suburb_name = suburb_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getAddress_postal_code() {
        return address_postal_code;
    }

    public void setAddress_postal_code(String address_postal_code) {
        this.address_postal_code = address_postal_code;
    }

    /**
     * Returns the stored text unchanged; any numeric use needs parsing first.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getBuses() {
        return buses;
    }

    public void setBuses(String buses) {
        this.buses = buses;
    }

    public String getAttraction_thumbnail() {
        return attraction_thumbnail;
    }

    public void setAttraction_thumbnail(String attraction_thumbnail) {
        this.attraction_thumbnail = attraction_thumbnail;
    }

    public String getAttraction_image() {
        return attraction_image;
    }

    public void setAttraction_image(String attraction_image) {
        this.attraction_image = attraction_image;
    }

    public String getAttraction_facebook_page() {
        return attraction_facebook_page;
    }

    public void setAttraction_facebook_page(String attraction_facebook_page) {
        this.attraction_facebook_page = attraction_facebook_page;
    }

    /**
     * Returns the flag as stored text; no conversion to boolean happens here.
     */
    public String getIs_tour_attraction() {
        return is_tour_attraction;
    }

    public void setIs_tour_attraction(String is_tour_attraction) {
        this.is_tour_attraction = is_tour_attraction;
    }

    public String getOrigin_attraction_id() {
        return origin_attraction_id;
    }

    public void setOrigin_attraction_id(String origin_attraction_id) {
        this.origin_attraction_id = origin_attraction_id;
    }

    /**
     * Parses both priorities with Integer.parseInt, widens them to double and compares them with
     * Double.compare. Example: priorities "2" and "10" give compare(2.0, 10.0), a negative result,
     * so "2" sorts first, whereas plain string order would put "10" first. A null or non-integer
     * priority throws NumberFormatException, and a null argument throws NullPointerException.
     */
    @Override
    public int compareTo(PointsOfInterest another) {
        double first = Integer.parseInt(getPriority());
        double second = Integer.parseInt(another.getPriority());
        return Double.compare(first, second);
    }

}
