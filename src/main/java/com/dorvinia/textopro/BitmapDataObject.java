/*
 * Holds raw image bytes in a form that standard Java serialization can write.
 */
package com.dorvinia.textopro;

import java.io.Serializable;

public class BitmapDataObject implements Serializable {

    public byte[] imageByteArray;

    public BitmapDataObject() {
    }

}
