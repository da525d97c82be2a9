/*
 * Computes a control output from the error between setpoint and measured value, adding a
 * proportional term, a gain-scaled running sum of error times filterCoefficient, and the change in
 * error since the last call.
 */
package talvator.UASTool;

public class PidController {
    public double proportionalGain;
    public double integralGain;
    public double derivativeGain;

    public double filterCoefficient = 0.01;

    private double previousError = 0;
    private double filteredDerivative = 0;

    public PidController()
    {
        this(1.0, 0.1, 0.01);
    }

    public PidController(double p, double i, double d)
    {
        proportionalGain = p;
        integralGain = i;
        derivativeGain = d;
    }

    public double  update(double setpoint, double processVariable)
    {
        double error = setpoint - processVariable;

        // With the default gains, a first error of 2 gives a sum of 0.02 and an output of 2 +
        // 0.002 + 0.02 = 2.022.
        double integralTerm = filteredDerivative + error * filterCoefficient;
        double derivativeTerm = derivativeGain * (error - previousError);

        double  p = (proportionalGain * error) + (integralGain * integralTerm) + derivativeTerm;
        previousError = error;
        filteredDerivative = integralTerm;
        return p;
    }
}
