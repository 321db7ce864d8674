package com.solvitec.workingdom;

import com.solvitec.workingdom.homeFragment.GlanceModel;

/**
 * IoT topic of an active booking as built by the scan-to-check-in card. It has the shape of a
 * booking's topic ({id, topic}), so the scanner reads both from one TOPIC_LIST extra.
 */
public class QRScannerModel extends GlanceModel.Topic {
}
