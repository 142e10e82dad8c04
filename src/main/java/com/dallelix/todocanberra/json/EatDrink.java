/*
 * Holds one eating or drinking venue read by Jackson. Each @JsonProperty on a field and its
 * accessors binds it to one snake_case key, and any key with no such binding is kept by the
 * any-setter in additionalProperties and written back out by the any-getter. Apart from
 * venue_category, which is a list of names, every value is kept as a string, including the id,
 * coordinates and postal code. As a Place it derives its name, id and category checks from the
 * venue fields, takes its distance value later through setDestination and keeps no time.
 */
package com.dallelix.todocanberra.json;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dallelix.todocanberra.db.Place;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EatDrink implements Place {

    private static final long serialVersionUID = 2268129579394928514L;
    /**
     * Catch-all for keys without a binding. A key seen twice keeps only its last value, because
     * HashMap.put replaces the earlier one.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    /**
     * Each address part has its own key, and a key absent from the feed leaves its field null.
     */
    @JsonProperty("address_line_1")
    private String addressLine1;
    @JsonProperty("address_line_2")
    private String addressLine2;
    /**
     * Kept as text, so a postal code with a leading zero keeps it.
     */
    @JsonProperty("address_postal_code")
    private String addressPostalCode;
    @JsonProperty("area_name")
    private String areaName;
    @JsonProperty("buses")
    private String buses;
    @JsonProperty("city_name")
    private String cityName;
    /**
     * Coordinates stay unparsed strings, so any conversion to numbers happens in the code that
     * reads them.
     */
    @JsonProperty("latitude")
    private String latitude;
    @JsonProperty("longitude")
    private String longitude;
    @JsonProperty("menu_link")
    private String menuLink;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("reservations")
    private String reservations;
    @JsonProperty("state_name")
    private String stateName;
    @JsonProperty("suburb_name")
    private String suburbName;
    /**
     * The only list-valued key. Its elements are the names that isInCategory matches and
     * getCategoryText joins.
     */
    @JsonProperty("venue_category")
    private ArrayList<String> venueCategory;
    @JsonProperty("venue_cuisine")
    private String venueCuisine;
    @JsonProperty("venue_description")
    private String venueDescription;
    @JsonProperty("venue_facebook_page")
    private String venueFacebookPage;
    /**
     * Stored as the feed's string; getId parses it to a Long on each call.
     */
    @JsonProperty("venue_id")
    private String venueId;
    @JsonProperty("venue_image")
    private String venueImage;
    @JsonProperty("venue_name")
    private String venueName;
    /**
     * Bound to "venue_opening_hours", so the field name does not follow its key as the others do.
     */
    @JsonProperty("venue_opening_hours")
    private String openingHours;
    @JsonProperty("venue_thumbnail")
    private String venueThumbnail;
    @JsonProperty("venue_type")
    private String venueType;
    @JsonProperty("whats_on")
    private String whatsOn;

    /**
     * Boxed so it stays null until setDestination is called. No annotation binds it to a JSON key.
     */
    private Float destination;

    /**
     * Starts venueCategory as an empty list, so isInCategory and getCategoryText work when the
     * feed has no venue_category key. An explicit null value in the feed still reaches
     * setVenueCategory and replaces the list.
     */
    public EatDrink() {
        venueCategory = new ArrayList<String>();
    }

    /**
     * @return The addressLine1
     */
    @JsonProperty("address_line_1")
    public String getAddressLine1() {
        return addressLine1;
    }

    /**
     * @param addressLine1 The address_line_1
     */
    @JsonProperty("address_line_1")
    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    /**
     * @return The addressLine2
     */
    @JsonProperty("address_line_2")
    public String getAddressLine2() {
        return addressLine2;
    }

    /**
     * @param addressLine2 The address_line_2
     */
    @JsonProperty("address_line_2")
    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    /**
     * @return The addressPostalCode
     */
    @JsonProperty("address_postal_code")
    public String getAddressPostalCode() {
        return addressPostalCode;
    }

    /**
     * @param addressPostalCode The address_postal_code
     */
    @JsonProperty("address_postal_code")
    public void setAddressPostalCode(String addressPostalCode) {
        this.addressPostalCode = addressPostalCode;
    }

    /**
     * @return The areaName
     */
    @JsonProperty("area_name")
    public String getAreaName() {
        return areaName;
    }

    /**
     * @param areaName The area_name
     */
    @JsonProperty("area_name")
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * @return The buses
     */
    @JsonProperty("buses")
    public String getBuses() {
        return buses;
    }

    /**
     * @param buses The buses
     */
    @JsonProperty("buses")
    public void setBuses(String buses) {
        this.buses = buses;
    }

    /**
     * @return The cityName
     */
    @JsonProperty("city_name")
    public String getCityName() {
        return cityName;
    }

    /**
     * @param cityName The city_name
     */
    @JsonProperty("city_name")
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * @return The latitude
     */
    @JsonProperty("latitude")
    public String getLatitude() {
        return latitude;
    }

    /**
     * @param latitude The latitude
     */
    @JsonProperty("latitude")
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * @return The longitude
     */
    @JsonProperty("longitude")
    public String getLongitude() {
        return longitude;
    }

    /**
     * @param longitude The longitude
     */
    @JsonProperty("longitude")
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * @return The menuLink
     */
    @JsonProperty("menu_link")
    public String getMenuLink() {
        return menuLink;
    }

    /**
     * @param menuLink The menu_link
     */
    @JsonProperty("menu_link")
    public void setMenuLink(String menuLink) {
        this.menuLink = menuLink;
    }

    /**
     * @return The phone
     */
    @JsonProperty("phone")
    public String getPhone() {
        return phone;
    }

    /**
     * @param phone The phone
     */
    @JsonProperty("phone")
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return The reservations
     */
    @JsonProperty("reservations")
    public String getReservations() {
        return reservations;
    }

    /**
     * @param reservations The reservations
     */
    @JsonProperty("reservations")
    public void setReservations(String reservations) {
        this.reservations = reservations;
    }

    /**
     * @return The stateName
     */
    @JsonProperty("state_name")
    public String getStateName() {
        return stateName;
    }

    /**
     * @param stateName The state_name
     */
    @JsonProperty("state_name")
    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    /**
     * @return The suburbName
     */
    @JsonProperty("suburb_name")
    public String getSuburbName() {
        return suburbName;
    }

    /**
     * @param suburbName The suburb_name
     */
    @JsonProperty("suburb_name")
    public void setSuburbName(String suburbName) {
        this.suburbName = suburbName;
    }

    /**
     * @return The venueCategory
     */
    @JsonProperty("venue_category")
    public ArrayList<String> getVenueCategory() {
        // Returns the stored list itself, not a copy, so a caller that changes it changes this
        // venue's categories.
        return venueCategory;
    }

    /**
     * @param venueCategory The venue_category
     */
    @JsonProperty("venue_category")
    public void setVenueCategory(ArrayList<String> venueCategory) {
        // Replaces the list outright. Passing null makes isInCategory and getCategoryText throw
        // NullPointerException.
        this.venueCategory = venueCategory;
    }

    /**
     * @return The venueCuisine
     */
    @JsonProperty("venue_cuisine")
    public String getVenueCuisine() {
        return venueCuisine;
    }

    /**
     * @param venueCuisine The venue_cuisine
     */
    @JsonProperty("venue_cuisine")
    public void setVenueCuisine(String venueCuisine) {
        this.venueCuisine = venueCuisine;
    }

    /**
     * @return The venueDescription
     */
    @JsonProperty("venue_description")
    public String getVenueDescription() {
        return venueDescription;
    }

    /**
     * @param venueDescription The venue_description
     */
    @JsonProperty("venue_description")
    public void setVenueDescription(String venueDescription) {
        this.venueDescription = venueDescription;
    }

    /**
     * @return The venueFacebookPage
     */
    @JsonProperty("venue_facebook_page")
    public String getVenueFacebookPage() {
        return venueFacebookPage;
    }

    /**
     * @param venueFacebookPage The venue_facebook_page
     */
    @JsonProperty("venue_facebook_page")
    public void setVenueFacebookPage(String venueFacebookPage) {
        this.venueFacebookPage = venueFacebookPage;
    }

    /**
     * @return The venueId
     */
    @JsonProperty("venue_id")
    public String getVenueId() {
        return venueId;
    }

    /**
     * @param venueId The venue_id
     */
    @JsonProperty("venue_id")
    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    /**
     * @return The venueImage
     */
    @JsonProperty("venue_image")
    public String getVenueImage() {
        return venueImage;
    }

    /**
     * @param venueImage The venue_image
     */
    @JsonProperty("venue_image")
    public void setVenueImage(String venueImage) {
        this.venueImage = venueImage;
    }

    /**
     * @return The venueName
     */
    @JsonProperty("venue_name")
    public String getVenueName() {
        return venueName;
    }

    /**
     * @param venueName The venue_name
     */
    @JsonProperty("venue_name")
    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    /**
     * @return The openingHours
     */
    @JsonProperty("venue_opening_hours")
    public String getOpeningHours() {
        return openingHours;
    }

    /**
     * @param openingHours the openingHours to set
     */
    @JsonProperty("venue_opening_hours")
    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    /**
     * @return The venueThumbnail
     */
    @JsonProperty("venue_thumbnail")
    public String getVenueThumbnail() {
        return venueThumbnail;
    }

    /**
     * @param venueThumbnail The venue_thumbnail
     */
    @JsonProperty("venue_thumbnail")
    public void setVenueThumbnail(String venueThumbnail) {
        this.venueThumbnail = venueThumbnail;
    }

    /**
     * @return The venueType
     */
    @JsonProperty("venue_type")
    public String getVenueType() {
        return venueType;
    }

    /**
     * @param venueType The venue_type
     */
    @JsonProperty("venue_type")
    public void setVenueType(String venueType) {
        this.venueType = venueType;
    }

    /**
     * @return The whatsOn
     */
    @JsonProperty("whats_on")
    public String getWhatsOn() {
        return whatsOn;
    }

    /**
     * @param whatsOn The whats_on
     */
    @JsonProperty("whats_on")
    public void setWhatsOn(String whatsOn) {
        this.whatsOn = whatsOn;
    }

    /**
     * @return The additionalProperties
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so entries a caller adds are also written out by the any-getter.
        return this.additionalProperties;
    }

    /**
     * @param name  The name
     * @param value The value
     */
    @JsonAnySetter
    public void setAdditionalProperties(String name, Object value) {
        // Jackson calls this once for each key it could not bind while reading.
        this.additionalProperties.put(name, value);
    }

    @Override
    public void setDestination(float dist) {
        // The float argument is boxed into destination, turning it from null into a value.
        destination = dist;
    }

    @Override
    public Float getDestination() {
        return destination;
    }

    /**
     * The Place name is venueName, so it is null when the feed had no venue_name.
     */
    @Override
    public String getName() {
        return venueName;
    }

    /**
     * Compares ignoring case against each category name: "cafe" matches ["Bar", "Cafe"]. An empty
     * list returns false, and category must not be null once the list has an entry.
     */
    @Override
    public boolean isInCategory(String category) {
        for (final String cat : venueCategory)
            if (category.equalsIgnoreCase(cat))
                return true;
        return false;
    }

    /**
     * Venues carry no time, so this is null for every EatDrink and Place callers must allow for
     * it.
     */
    @Override
    public Date getTime() {
        return null;
    }

    /**
     * Parses venueId on every call, so "42" gives 42. A missing or non-numeric id throws
     * NumberFormatException.
     */
    @Override
    public Long getId() {
        return Long.valueOf(venueId);
    }

    /**
     * Appends ", " after each name and then cuts the last two characters: ["Bar", "Cafe"] builds
     * "Bar, Cafe, " and returns "Bar, Cafe". An empty list returns "" before the cut, which would
     * otherwise ask for a negative end index.
     */
    public String getCategoryText() {
        final StringBuffer sb = new StringBuffer();
        for (final String cat : venueCategory)
            sb.append(cat).append(", ");
        if (sb.length() == 0)
            return "";
        return sb.substring(0, sb.length() - 2);
    }
}
