/*
 * Comparators that order search listings for the sort options: by vehicle name, operator name,
 * final price, rating, outstation fare and one-way base fare. Every key except vehicle name also
 * has a ZtoA variant that sorts descending. Each comparator maps its comparison to -1, 0 or 1, and
 * a descending variant swaps the signs of its ascending twin rather than reversing the arguments.
 * The rating comparators write a rating of "0" back into listings that have none, so sorting
 * changes the listing objects.
 */
package com.solvador.yatayat.Sort;

import com.solvador.yatayat.object.Search_Listing_Object;

import java.util.Comparator;

public class Sorting {

    public static class VehicleNameAtoZComparator implements Comparator<Search_Listing_Object> {

        public int compare(Search_Listing_Object pc1, Search_Listing_Object pc2) {
            int  ret = 0;
            String  strA = pc1.getVehicle_name();
            String  strB = pc2.getVehicle_name();

            // A null or empty vehicle name sorts before every other name, and two of them count as
            // equal and keep their relative order in a stable sort.
            if(strA != null && strA.length() > 0 && strB != null && strB.length() > 0){
                // String.compareTo orders by UTF-16 code units, so it is case-sensitive: "Car"
                // sorts before "bus" because uppercase letters come first.
                int res = strA.compareTo(strB);
                if (res < 0) {
                    ret = -1;
                } else if (res > 0) {
                    ret = 1;
                }
            } else {
                // Boolean.compare puts false before true, so an empty name (false) against "Bus"
                // (true) gives -1.
                ret = Boolean.compare(strA != null && strA.length() > 0, strB != null && strB.length() > 0);
            }

            return ret;
        }

    }

    public static class OperatorAtoZComparator implements Comparator<Search_Listing_Object> {

        public int compare(Search_Listing_Object pc1, Search_Listing_Object pc2) {
            int ret = 0;
            String  strA = pc1.getCompany_name();
            String  strB = pc2.getCompany_name();
            // There is no null check here: a null company name on either side throws
            // NullPointerException, and names compare case-sensitively.
            int res = strA.compareTo(strB);
            if (res < 0) {
                ret = -1;
            } else if (res > 0) {
                ret = 1;
            }
            return ret;
        }

    }

    public static class OperatorZtoAComparator implements Comparator<Search_Listing_Object> {

        public int compare(Search_Listing_Object pc1, Search_Listing_Object pc2) {
            int ret = 0;
            String  strA = pc1.getCompany_name();
            String  strB = pc2.getCompany_name();
            // This is the same comparison as OperatorAtoZComparator with the signs swapped, so
            // "Zeta" comes before "Alpha".
            int res = strA.compareTo(strB);
            if (res < 0) {
                ret = 1;
            } else if (res > 0) {
                ret = -1;
            }
            return ret;
        }

    }

    public static class PriceAtoZComparator implements Comparator<Search_Listing_Object> {

        public int compare(Search_Listing_Object pc1, Search_Listing_Object pc2) {

            // Final prices are parsed on every comparison; a null string throws
            // NullPointerException and a non-numeric one throws NumberFormatException, stopping
            // the sort.
            float price_pc1 = Float.parseFloat(pc1.getPrice().getFinalprice());
            float price_pc2 = Float.parseFloat(pc2.getPrice().getFinalprice());
            int ret = 0;

            // For prices "120.50" and "99" this returns 1, so the 99 listing comes first.
            if (price_pc1 > price_pc2)
                ret = 1;
            else if (price_pc1 < price_pc2)
                ret = -1;

            return ret;

        }

    }

    public static class PriceZtoAComparator implements Comparator<Search_Listing_Object> {

        public int compare(Search_Listing_Object pc1, Search_Listing_Object pc2) {

            float price_pc1 = Float.parseFloat(pc1.getPrice().getFinalprice());
            float price_pc2 = Float.parseFloat(pc2.getPrice().getFinalprice());
            int ret = 0;

            // The signs are reversed from the ascending version, so the higher final price comes
            // first.
            if (price_pc1 > price_pc2)
                ret = -1;
            else if (price_pc1 < price_pc2)
                ret = 1;

            return ret;

        }

    }

    public static class RatingAtoZComparator implements Comparator<Search_Listing_Object> {

        public int compare(Search_Listing_Object pc1, Search_Listing_Object pc2) {

            int ret = 0;
            // Missing or empty ratings are stored back as "0" on the listing itself, so after any
            // sort they also read as zero everywhere else.
            if (pc1.getRating() == null || (pc1.getRating() != null && pc1.getRating().length() == 0)) {
                pc1.setRating(String.valueOf(0));
            }
            if (pc2.getRating() == null || (pc2.getRating() != null && pc2.getRating().length() == 0)) {
                pc2.setRating(String.valueOf(0));
            }

            // Prints both ratings to standard output on every comparison.
            System.out.print("AtoZ==" + pc1.getRating() + "--" + pc2.getRating());

            float rating_pc1 = Float.parseFloat(pc1.getRating());
            float rating_pc2 = Float.parseFloat(pc2.getRating());

            // A missing rating against "4.5" becomes 0 versus 4.5 and returns -1, so unrated
            // listings lead.
            if (rating_pc1 > rating_pc2)
                ret = 1;
            else if (rating_pc1 < rating_pc2)
                ret = -1;

            return ret;

        }

    }

    public static class RatingZtoAComparator implements Comparator<Search_Listing_Object> {

        public int compare(Search_Listing_Object pc1, Search_Listing_Object pc2) {

            int ret = 0;

            if (pc1.getRating() == null || (pc1.getRating() != null && pc1.getRating().length() == 0)) {
                pc1.setRating(String.valueOf(0));
            }

            if (pc2.getRating() == null || (pc2.getRating() != null && pc2.getRating().length() == 0)) {
                pc2.setRating(String.valueOf(0));
            }

            System.out.print("ZtoA==" + pc1.getRating() + "--" + pc2.getRating());

            float rating_pc1 = Float.parseFloat(pc1.getRating());
            float rating_pc2 = Float.parseFloat(pc2.getRating());

            // The reversed signs put the highest rating first and unrated listings, now 0, after
            // any positive rating.
            if (rating_pc1 > rating_pc2)
                ret = -1;
            else if (rating_pc1 < rating_pc2)
                ret = 1;

            return ret;

        }

    }




    public static class PriceZtoAComparatorOutStation implements Comparator<Search_Listing_Object> {

        public int compare(Search_Listing_Object pc1, Search_Listing_Object pc2) {
            int ret = 0;
            double price_pc1 = 0;
            double price_pc2 = 0;
            // A null or empty outstation fare counts as 0, so such listings go last in this
            // descending order.
            if (pc1.getPrice().getAvailable_km_without_garage_fare() != null && pc1.getPrice().getAvailable_km_without_garage_fare().length() > 0) {
                price_pc1 = Double.valueOf(pc1.getPrice().getAvailable_km_without_garage_fare());
            }
            if (pc2.getPrice().getAvailable_km_without_garage_fare() != null && pc2.getPrice().getAvailable_km_without_garage_fare().length() > 0) {
                price_pc2 = Double.valueOf(pc2.getPrice().getAvailable_km_without_garage_fare());
            }
            if (price_pc1 > price_pc2)
                ret = -1;
            else if (price_pc1 < price_pc2)
                ret = 1;

            return ret;

        }

    }

    public static class PriceAtoZComparatorOutStation implements Comparator<Search_Listing_Object> {

        public int compare(Search_Listing_Object pc1, Search_Listing_Object pc2) {
            int ret = 0;
            double price_pc1 = 0;
            double price_pc2 = 0;
            // Here the same zero default puts listings without an outstation fare first.
            if (pc1.getPrice().getAvailable_km_without_garage_fare() != null && pc1.getPrice().getAvailable_km_without_garage_fare().length() > 0) {
                price_pc1 = Double.valueOf(pc1.getPrice().getAvailable_km_without_garage_fare());
            }
            if (pc2.getPrice().getAvailable_km_without_garage_fare() != null && pc2.getPrice().getAvailable_km_without_garage_fare().length() > 0) {
                price_pc2 = Double.valueOf(pc2.getPrice().getAvailable_km_without_garage_fare());
            }

            if (price_pc1 > price_pc2)
                ret = 1;
            else if (price_pc1 < price_pc2)
                ret = -1;

            return ret;

        }

    }

    public static class PriceZtoAComparatorOneWay implements Comparator<Search_Listing_Object> {

        public int compare(Search_Listing_Object pc1, Search_Listing_Object pc2) {
            int ret = 0;
            // The base fare is converted with no default for a missing value, unlike the
            // outstation fare above.
            double price_pc1 = Double.valueOf(pc1.getBase_fare());
            double price_pc2 = Double.valueOf(pc2.getBase_fare());

            if (price_pc1 > price_pc2)
                ret = -1;
            else if (price_pc1 < price_pc2)
                ret = 1;

            return ret;

        }

    }

    public static class PriceAtoZComparatorOneWay implements Comparator<Search_Listing_Object> {

        public int compare(Search_Listing_Object pc1, Search_Listing_Object pc2) {
            int ret = 0;
            double price_pc1 = Double.valueOf(pc1.getBase_fare());
            double price_pc2 = Double.valueOf(pc2.getBase_fare());

            // In ascending order, base fares of 300 and 250 give 1, so the 250 listing sorts
            // first.
            if (price_pc1 > price_pc2)
                ret = 1;
            else if (price_pc1 < price_pc2)
                ret = -1;

            return ret;

        }

    }
}
