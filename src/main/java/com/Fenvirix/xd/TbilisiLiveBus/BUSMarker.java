/*
 * Holds a stop name with its latitude and longitude as one map-marker record.
 */
package com.Fenvirix.xd.TbilisiLiveBus;

public class BUSMarker {
    //bus Map marker
        String Stop_name;
        double lat,longt;
        public BUSMarker(String Stop_name,double lat,double longt){
            this.Stop_name=Stop_name;
            this.lat=lat;
            this.longt=longt;
        }
    }
