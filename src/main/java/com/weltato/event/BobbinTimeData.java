/*
 * Empty class that declares no fields, methods or state.
 */
package com.weltato.event;

public class BobbinTimeData {
}
