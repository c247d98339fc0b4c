package com.joe.qiushi;

public final class Manifest { 

   public static final class permission {
  
    /**
     * Keeps the custom permission name as a constant for code to reference.
     */
    public static final String GetuiService="getui.permission.GetuiService";
   }
}
