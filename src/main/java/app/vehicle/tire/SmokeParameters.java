/*
 * Fills two parallel groups of public smoke settings from a ProjectFile in one pass of load. Each
 * float and int is read with getFloat or getInt, passing false and an explicit default value.
 * Color, direction and source position are read with getFloatArray using "," as the separator and
 * no default. Every field keeps its Java default (0 or null) until load runs, and a second load
 * call overwrites every field again.
 */
package app.vehicle.tire;

import app.heli.config.ProjectFile;

/**
 * Two parallel sets of smoke settings read from ProjectFile. The second set uses the same
 * defaults as the first, under keys prefixed "Smoke2".
 */
public final class SmokeParameters
{
    /**
     * Public and written only by load; readers must call load first.
     */
    public float smokeIntensity;
    public float smokeDuration;
    public float smokeEmissionVelocity;
    public float smokeTimeConstant;
    public float smokeEmissionSpread;
    public float[] smokeColorRGB;
    public float[] smokeDirection;
    public float[] smokeSourcePosition;
    public int smokeBlendingPreset;
    public float smokeDiffusionConstant;
    public int smokeTextureNumber;
    public float smoke2IntensityFactor;
    public float smoke2Duration;
    public float smoke2EmissionVelocity;
    public float smoke2TimeConstant;
    public float smoke2EmissionSpread;
    public float[] smoke2ColorRGB;
    public float[] smoke2Direction;
    public float[] smoke2SourcePosition;
    public int smoke2BlendingPreset;
    public float smoke2DiffusionConstant;
    public int smoke2TextureNumber;

    /**
     * Reads the first group, then the second, in a fixed order; each read stands alone, so one
     * key's value never affects another.
     */
    public final void load(ProjectFile info)
    {
        float intensityDefault = 0.0f;
        String intensityKey = "SmokeIntensityFactor";

        // 0.0 is passed as the default for the intensity.
        this.smokeIntensity = info.getFloat(intensityKey, false, intensityDefault);

        // 2.5 is passed as the default for the duration key.
        float durationDefault = 2.5f;
        String durationKey = "SmokeDurationSeconds";

        this.smokeDuration = info.getFloat(durationKey, false, durationDefault);

        // Emission velocity, time constant and spread get 0.3, 0.1 and 0.6 as their defaults.
        float emissionVelocityDefault = 0.3f;
        String emissionVelocityKey = "SmokeEmissionVelocity";

        this.smokeEmissionVelocity = info.getFloat(emissionVelocityKey, false, emissionVelocityDefault);

        float timeConstantDefault = 0.1f;
        String timeConstantKey = "SmokeTimeConstant";

        this.smokeTimeConstant = info.getFloat(timeConstantKey, false, timeConstantDefault);

        float emissionSpreadDefault = 0.6f;
        String emissionSpreadKey = "SmokeEmissionSpread";

        this.smokeEmissionSpread = info.getFloat(emissionSpreadKey, false, emissionSpreadDefault);
        // No default is passed for the arrays; the field holds whatever getFloatArray returns for
        // the key.
        this.smokeColorRGB = info.getFloatArray("SmokeColorRGB", ",", false);
        this.smokeDirection = info.getFloatArray("SmokeDirection", ",", false);
        this.smokeSourcePosition = info.getFloatArray("SmokeSourcePosition", ",", false);

        // The key name carries "1to8" and 4 is the default, but the value is stored as read, with
        // no range check here.
        int blendingDefault = 4;
        String blendingKey = "SmokeBlendingPreset1to8";

        this.smokeBlendingPreset = info.getInt(blendingKey, false, blendingDefault);

        // 2.5 is passed as the default for the diffusion constant.
        float diffusionDefault = 2.5f;
        String diffusionKey = "SmokeDiffusionConstant";

        this.smokeDiffusionConstant = info.getFloat(diffusionKey, false, diffusionDefault);

        // Texture number is passed 0 as its default.
        int textureDefault = 0;
        String textureKey = "SmokeTextureNumber";

        this.smokeTextureNumber = info.getInt(textureKey, false, textureDefault);

        // The second group begins; its intensity field is named smoke2IntensityFactor, while the
        // first group's is smokeIntensity.
        float smoke2IntensityDefault = 0.0f;
        String smoke2IntensityKey = "Smoke2IntensityFactor";

        this.smoke2IntensityFactor = info.getFloat(smoke2IntensityKey, false, smoke2IntensityDefault);

        // The second group's defaults match the first group's, key by key.
        float smoke2DurationDefault = 2.5f;
        String smoke2DurationKey = "Smoke2DurationSeconds";

        this.smoke2Duration = info.getFloat(smoke2DurationKey, false, smoke2DurationDefault);

        float smoke2EmissionVelocityDefault = 0.3f;
        String smoke2EmissionVelocityKey = "Smoke2EmissionVelocity";

        this.smoke2EmissionVelocity = info.getFloat(smoke2EmissionVelocityKey, false, smoke2EmissionVelocityDefault);

        float smoke2TimeConstantDefault = 0.1f;
        String smoke2TimeConstantKey = "Smoke2TimeConstant";

        this.smoke2TimeConstant = info.getFloat(smoke2TimeConstantKey, false, smoke2TimeConstantDefault);

        float smoke2EmissionSpreadDefault = 0.6f;
        String smoke2EmissionSpreadKey = "Smoke2EmissionSpread";

        this.smoke2EmissionSpread = info.getFloat(smoke2EmissionSpreadKey, false, smoke2EmissionSpreadDefault);
        // As in the first group, arrays take "," as separator and no default.
        this.smoke2ColorRGB = info.getFloatArray("Smoke2ColorRGB", ",", false);
        this.smoke2Direction = info.getFloatArray("Smoke2Direction", ",", false);
        this.smoke2SourcePosition = info.getFloatArray("Smoke2SourcePosition", ",", false);

        // 4 again, with the same unchecked "1to8" name.
        int smoke2BlendingDefault = 4;
        String smoke2BlendingKey = "Smoke2BlendingPreset1to8";

        this.smoke2BlendingPreset = info.getInt(smoke2BlendingKey, false, smoke2BlendingDefault);

        float smoke2DiffusionDefault = 2.5f;
        String smoke2DiffusionKey = "Smoke2DiffusionConstant";

        this.smoke2DiffusionConstant = info.getFloat(smoke2DiffusionKey, false, smoke2DiffusionDefault);

        // 0 is passed for the second texture number too.
        int smoke2TextureDefault = 0;
        String smoke2TextureKey = "Smoke2TextureNumber";

        this.smoke2TextureNumber = info.getInt(smoke2TextureKey, false, smoke2TextureDefault);
    }
}
