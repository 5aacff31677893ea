/*
 * Holds one custom permission name that ends in this package's name.
 */
package com.example.xinfengis;

public final class Manifest {
    public static final class permission {
        public static final String xinfengis = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.example.xinfengis";
    }
}
