/*
 * Plain holder for a read-content response: URL, time, title, vid, raw info JSON, swf and image.
 */
package com.dalrator.sdk.ui.module.zizhuan.entity;

import org.json.JSONObject;

public class ReadContentResult {

    public String           url;
    public String           time;
    public String           title;
    public String           vid;
    public JSONObject       info;
    public String           swf;
    public ReadContentImg   img;

}
