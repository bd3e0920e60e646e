/*
 * Plain holder for one minibus route: number, start and final locations, direction, an encoded
 * path string and an integer coordinate index. Each constructor fills a different subset of fields
 * and leaves the others null. For example, the two-argument form sets only the number and
 * direction.
 */
package com.Fenvirix.xd.TbilisiLiveBus.MiniBus;

public class MiniBusModel {

    private String MiniBus_num;
    private String start_locat;
    private String final_locat;
    private String Direction;
    private String Path;
    /**
     * Set only through its setter. No constructor assigns it.
     */
    private Integer CrossdingCoordinate;

    public void setCrossdingCoordinate(Integer crossdingCoordinate) {
        CrossdingCoordinate = crossdingCoordinate;
    }

    public Integer getCrossdingCoordinate() {
        return CrossdingCoordinate;
    }

    public String getPath() {
        return Path;
    }

    public String getDirection() {
        return Direction;
    }

    /**
     * The list screen uses this form because it displays and searches both location fields.
     */
    public MiniBusModel(String bus_num, String start_locat, String final_locat, String Direction){
        this.MiniBus_num=bus_num;
        this.start_locat=start_locat;
        this.final_locat=final_locat;
        this.Direction=Direction;
    }
    public MiniBusModel(String bus_num,String Path,String Direction){
        this.MiniBus_num=bus_num;
        this.Direction=Direction;
        this.Path=Path;
    }
    public MiniBusModel(String bus_num, String Direction){
        this.MiniBus_num=bus_num;
        this.Direction=Direction;
    }

    public String getBus_num(){
        return MiniBus_num;
    }

    public String getStart_locat(){
        return start_locat;
    }

    public String getFinal_locat(){
        return final_locat;
    }

}
