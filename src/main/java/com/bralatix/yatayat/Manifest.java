package com.bralatix.yatayat;

public final class Manifest {
  public static final class permission {
    /**
     * Both permission names are prefixed with the application package com.bralatix.yatayat.
     */
    public static final String C2D_MESSAGE = "com.bralatix.yatayat.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.bralatix.yatayat.permission.MAPS_RECEIVE";
  }
}
