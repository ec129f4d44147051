/*
 * Shared static strings: site base address, category list endpoint, single-category page prefix
 * and an error key name.
 */
package com.sk.horizontalrecyclerview.util;

public class Constatnts {


    public static  String websiteUrl="  https://newsportal.example/index2/";
    public static String CATEGORY_LIST = "https://newsportal.example/api/catedata.php/";
    /**
     * Callers append the category id right after cid= to build the page address.
     */
    public static String Category_Individual ="https://newsportal.example/index2/category.php?cid=";

    public static String ERROR_CODE = "errorCode";
}
