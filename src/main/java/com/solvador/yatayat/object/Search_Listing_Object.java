/*
 * Bundles operator, vehicle, package, rate, cancellation and city strings with nested location
 * details, a list of applicable codes and a price breakdown. When parsed by Gson, the three nested
 * members take their values from the JSON keys named in their SerializedName annotations, and the
 * other fields are filled by field name. Every field except price is public, so callers may bypass
 * the many getter and setter pairs, which reach the same storage. No method computes, validates or
 * converts a value. toll_value and operator_servicetax are doubles, while similar-looking tax and
 * toll fields are strings.
 */
package com.solvador.yatayat.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Search_Listing_Object
{
    /**
     * These four ints start at -1 rather than Java's default 0. Gson builds the object with the
     * no-argument constructor, so these initializers run first, and any of these keys missing from
     * the JSON leaves the field at -1.
     */
    public int isSelOperator = -1;
    public int isSelCab = -1;
    public int isSelRating = -1;
    public int isSelVehicleName = -1;

    /**
     * All of these are Strings, including seats, rating, rate, base_fare and toll_tax. Numeric
     * comparison or sorting on them needs parsing, and a missing key leaves the field null.
     */
    public String vehicle_id, operator_id, company_name, operator_address,terms_and_condition, zipcode,email, name, image, seats,
            vehicle_types_name, rating, rate, carId,  cab_id,base_fare,serviceTax_operator,toll_tax;

    /**
     * id is also reached through getId and setId. Several fields in this run, such as created_at,
     * updated_at, flag, package_name, max_km and city_id, have no accessor and are reached only as
     * public fields.
     */
    public String id;
    public String source_destination;
    public String cab_oneway_packages_id;
    public String location_id;
    public String vehicle_type_id;
    public String unit_type;
    public String business_type;
    public String total_hour;
    public String package_id;
    public String package_name;
    public String max_km;
    public String max_hours;
    public String vehicle_name;
    public String airportCalcType;
    public String localCalcType;
    public String outstationCalcType;
    public String extra_hours_rate;
    public String extra_kms_rate;
    public String journey_type_id;
    public String cancelBeforeHrs;
    public String dropoff_garage;
    public String created_at;
    public String updated_at;
    public String flag;
    public String commisionRate;
    public String extra_km_fare;
    public String rate_id;
    public String service_tax_rate_id;
    public String finalKmCalculation;
    public String cancelBeforeDays;
    public String garage_pickup;
    public String op_from_cityId_name;
    public String op_to_cityId_name;
    public String city_id;

    /**
     * Plain int with no initializer or accessor, so it stays 0 unless assigned directly or
     * supplied under the key index.
     */
    public int index;


    /**
     * Maps the JSON key location_id_details to this camel-case field. Without the annotation, Gson
     * would look for a key named locationIdDetailsObject. The field is null when the key is
     * absent.
     */
    @SerializedName("location_id_details")
    public Location_id_details_Object locationIdDetailsObject;

    /**
     * Maps applicable_codes to this list. Applicable_Codes_Object needs no import because it is
     * referenced from this same package. The list is null, not empty, when the key is absent, so
     * callers should check for null before iterating.
     */
    @SerializedName("applicable_codes")
    public ArrayList<Applicable_Codes_Object> arrApplicationCodes;

    /**
     * Package-private, unlike every other field, so code outside this package must use getPrice
     * and setPrice. Gson still fills it from priceCalculation because Gson does not skip
     * non-public fields.
     */
    @SerializedName("priceCalculation")
    Price_Calculation_Object price;

    /**
     * Unlike serviceTax_operator, which is a String, this is a double. It is 0.0 when unset, so a
     * missing value cannot be told apart from a real zero.
     */
    public double operator_servicetax;
    /**
     * This double and the String toll_tax are separate fields. Setting one does not change the
     * other, and neither is linked to the toll_value String inside price.
     */
    public double toll_value;

    public String getOp_from_cityId_name() {
        return op_from_cityId_name;
    }

    public void setOp_from_cityId_name(String op_from_cityId_name) {
        this.op_from_cityId_name = op_from_cityId_name;
    }

    public String getOp_to_cityId_name() {
        return op_to_cityId_name;
    }

    public void setOp_to_cityId_name(String op_to_cityId_name) {
        this.op_to_cityId_name = op_to_cityId_name;
    }

    public String getTerms_and_condition() {
        return terms_and_condition;
    }

    public void setTerms_and_condition(String terms_and_condition) {
        this.terms_and_condition = terms_and_condition;
    }

    /**
     * Returns 0.0 when nothing has set the field.
     */
    public double getToll_value() {
        return toll_value;
    }

    public void setToll_value(double toll_value) {
        this.toll_value = toll_value;
    }

    public double getOperator_servicetax() {
        return operator_servicetax;
    }

    public void setOperator_servicetax(double operator_servicetax) {
        this.operator_servicetax = operator_servicetax;
    }

    /**
     * toll_tax is independent of the double toll_value above.
     */
    public String getToll_tax() {
        return toll_tax;
    }

    public void setToll_tax(String toll_tax) {
        this.toll_tax = toll_tax;
    }

    public String getBase_fare() {
        return base_fare;
    }

    public void setBase_fare(String base_fare) {
        this.base_fare = base_fare;
    }

    public String getCab_id() {
        return cab_id;
    }

    public void setCab_id(String cab_id) {
        this.cab_id = cab_id;
    }

    /**
     * operator_address is also exposed as getAddress and setAddress. Both pairs share the field.
     */
    public String getOperator_address() {
        return operator_address;
    }

    public void setOperator_address(String operator_address) {
        this.operator_address = operator_address;
    }

    /**
     * Returns null when the JSON had no location_id_details, so callers should check before
     * reading its ids.
     */
    public Location_id_details_Object getLocationIdDetailsObject() {
        return locationIdDetailsObject;
    }

    public void setLocationIdDetailsObject(Location_id_details_Object locationIdDetailsObject) {
        this.locationIdDetailsObject = locationIdDetailsObject;
    }

    public String getVehicle_name() {
        return vehicle_name;
    }

    public void setVehicle_name(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }

    public String getCab_oneway_packages_id() {
        return cab_oneway_packages_id;
    }

    public void setCab_oneway_packages_id(String cab_oneway_packages_id) {
        this.cab_oneway_packages_id = cab_oneway_packages_id;
    }

    public String getMax_hours() {
        return max_hours;
    }

    public void setMax_hours(String max_hours) {
        this.max_hours = max_hours;
    }

    public String getAirportCalcType() {
        return airportCalcType;
    }

    public void setAirportCalcType(String airportCalcType) {
        this.airportCalcType = airportCalcType;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public String getCancelBeforeDays() {
        return cancelBeforeDays;
    }

    public void setCancelBeforeDays(String cancelBeforeDays) {
        this.cancelBeforeDays = cancelBeforeDays;
    }

    public String getCancelBeforeHrs() {
        return cancelBeforeHrs;
    }

    public void setCancelBeforeHrs(String cancelBeforeHrs) {
        this.cancelBeforeHrs = cancelBeforeHrs;
    }

    public String getCommisionRate() {
        return commisionRate;
    }

    public void setCommisionRate(String commisionRate) {
        this.commisionRate = commisionRate;
    }

    public String getDropoff_garage() {
        return dropoff_garage;
    }

    public void setDropoff_garage(String dropoff_garage) {
        this.dropoff_garage = dropoff_garage;
    }

    public String getExtra_hours_rate() {
        return extra_hours_rate;
    }

    public void setExtra_hours_rate(String extra_hours_rate) {
        this.extra_hours_rate = extra_hours_rate;
    }

    public String getExtra_kms_rate() {
        return extra_kms_rate;
    }

    public void setExtra_kms_rate(String extra_kms_rate) {
        this.extra_kms_rate = extra_kms_rate;
    }

    public String getFinalKmCalculation() {
        return finalKmCalculation;
    }

    public void setFinalKmCalculation(String finalKmCalculation) {
        this.finalKmCalculation = finalKmCalculation;
    }

    public String getGarage_pickup() {
        return garage_pickup;
    }

    public void setGarage_pickup(String garage_pickup) {
        this.garage_pickup = garage_pickup;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJourney_type_id() {
        return journey_type_id;
    }

    public void setJourney_type_id(String journey_type_id) {
        this.journey_type_id = journey_type_id;
    }

    public String getLocalCalcType() {
        return localCalcType;
    }

    public void setLocalCalcType(String localCalcType) {
        this.localCalcType = localCalcType;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getOutstationCalcType() {
        return outstationCalcType;
    }

    public void setOutstationCalcType(String outstationCalcType) {
        this.outstationCalcType = outstationCalcType;
    }

    public String getRate_id() {
        return rate_id;
    }

    public void setRate_id(String rate_id) {
        this.rate_id = rate_id;
    }

    public String getServiceTax_operator() {
        return serviceTax_operator;
    }

    public void setServiceTax_operator(String serviceTax_operator) {
        this.serviceTax_operator = serviceTax_operator;
    }

    public String getService_tax_rate_id() {
        return service_tax_rate_id;
    }

    public void setService_tax_rate_id(String service_tax_rate_id) {
        this.service_tax_rate_id = service_tax_rate_id;
    }

    public String getSource_destination() {
        return source_destination;
    }

    public void setSource_destination(String source_destination) {
        this.source_destination = source_destination;
    }

    public String getTotal_hour() {
        return total_hour;
    }

    public void setTotal_hour(String total_hour) {
        this.total_hour = total_hour;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public String getVehicle_type_id() {
        return vehicle_type_id;
    }

    public void setVehicle_type_id(String vehicle_type_id) {
        this.vehicle_type_id = vehicle_type_id;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    /**
     * Returns the stored list reference itself. A caller that adds or removes entries changes this
     * object's list, and the result may be null.
     */
    public ArrayList<Applicable_Codes_Object> getArrApplicationCodes() {
        return arrApplicationCodes;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getArrApplicationCodes.
     */
    public void setArrApplicationCodes(
            ArrayList<Applicable_Codes_Object> arrApplicationCodes) {
        this.arrApplicationCodes = arrApplicationCodes;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(String vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * Alias for getOperator_address. It reads operator_address, because there is no address field.
     */
    public String getAddress() {
        return operator_address;
    }

    /**
     * Overwrites operator_address, the same field setOperator_address writes.
     */
    public void setAddress(String address) {
        this.operator_address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getVehicle_types_name() {
        return vehicle_types_name;
    }

    public void setVehicle_types_name(String vehicle_types_name) {
        this.vehicle_types_name = vehicle_types_name;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Returns null when no priceCalculation entry was parsed or set. The returned object's fields
     * are themselves strings that may be null.
     */
    public Price_Calculation_Object getPrice() {
        return price;
    }

    public void setPrice(Price_Calculation_Object price) {
        this.price = price;
    }

    /**
     * This extra_km_fare belongs to the listing and is distinct from the extra_km_fare held inside
     * price. Updating one leaves the other unchanged.
     */
    public String getExtra_km_fare() {
        return extra_km_fare;
    }

    public void setExtra_km_fare(String extra_km_fare) {
        this.extra_km_fare = extra_km_fare;
    }
}
