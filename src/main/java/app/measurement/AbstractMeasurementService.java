/*
 * Abstract base that ties the app's measurement services to MeasurementInterface.
 */
package app.measurement;

import analytics.MeasurementInterface;

public abstract class AbstractMeasurementService implements MeasurementInterface {}
