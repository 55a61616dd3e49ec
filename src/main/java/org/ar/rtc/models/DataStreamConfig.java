package org.ar.rtc.models;

/** A data stream's delivery: in order, reliably. */
public class DataStreamConfig {
}
