/*
 * Holds two fixed tables of int pairs and looks a row up by its first value. Each getter scans its
 * table in order and returns the first row whose first element equals posId, or null when none
 * matches. Every row of the video table also appears in the main table.
 */
package com.jh.ads;

public class ApiIds {
    public final static int[][] DBT_API_IDS = {{501,2},{502,4},{503,5},{504,6},{505,7}
            ,{506,8},{507,9},{508,10},{509,11},{510,12}
            ,{511,13},{512,14},{513,15},{514,16},{515,17}
            ,{516,18},{517,1},{518,3},{519,19},{520,20}
            ,{521,21},{522,22},{523,23},{524,24},{525,25}
            ,{526,26},{527,27},{528,28},{529,29},{530,30}
            ,{531,31},{532,32},{533,33},{534,34},{535,35}
            ,{536,36},{537,37},{538,38},{539,39},{540,40}};


    public final static int[][] DBT_VIDEO_INTERS_API_IDS = {{522,22},{524,24}};

    /**
     * Returns the table's own row array rather than a copy, so writing into the result changes
     * DBT_API_IDS.
     */
    public static int[] getDbtApiIds(int posId) {
        for (int[] ids: DBT_API_IDS) {
            if (ids[0] == posId) {
                return ids;
            }
        }
        return null;
    }

    /**
     * 获取视频插屏api id
     */
    public static int[] getDbtVideoIntersApiIds(int posId) {
        for (int[] ids: DBT_VIDEO_INTERS_API_IDS) {
            if (ids[0] == posId) {
                return ids;
            }
        }
        return null;
    }
}
