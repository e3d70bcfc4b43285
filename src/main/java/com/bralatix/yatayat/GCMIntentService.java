package com.bralatix.yatayat;

/**
 * Holds no members; the message handling in this app lives in com.solvador.yatayat.GcmIntentService.
 */
public class GCMIntentService {
}
