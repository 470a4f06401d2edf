/*
 * Builds at construction one InterpolatedRelativeDispersionFunction for every combination of BP or
 * RP, FOV1 or FOV2, and CCD row, and serves them by lookup. Absolute functions are created on each
 * call by wrapping a cached relative one.
 */
package gaia.cu1.tools.dmutils.spec.util;

import gaia.cu1.tools.dmutils.spec.dm.XpCcdType;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;

import java.util.EnumMap;
import java.util.Map;

public class DispersionFunctionProvider {

  /**
   * Being static, this map is shared by all instances, and each new provider replaces it with a
   * freshly built one.
   */
  private static Map<XpCcdType, Map<FOV, Map<CCD_ROW, InterpolatedRelativeDispersionFunction>>> cache;

  public DispersionFunctionProvider() {

    cache = new EnumMap<XpCcdType, Map<FOV, Map<CCD_ROW, InterpolatedRelativeDispersionFunction>>>(XpCcdType.class);
    FOV[] validFov = { FOV.FOV1, FOV.FOV2 };

    cache.put(XpCcdType.BP, new EnumMap<FOV, Map<CCD_ROW, InterpolatedRelativeDispersionFunction>>(FOV.class));
    for (FOV fov : validFov) {
      cache.get(XpCcdType.BP).put(fov, new EnumMap<CCD_ROW, InterpolatedRelativeDispersionFunction>(CCD_ROW.class));
      for (CCD_ROW row : CCD_ROW.values()) {
        cache.get(XpCcdType.BP).get(fov).put(row, new InterpolatedRelativeDispersionFunction(XpCcdType.BP, fov, row));
      }
    }

    cache.put(XpCcdType.RP, new EnumMap<FOV, Map<CCD_ROW, InterpolatedRelativeDispersionFunction>>(FOV.class));
    for (FOV fov : validFov) {
      cache.get(XpCcdType.RP).put(fov, new EnumMap<CCD_ROW, InterpolatedRelativeDispersionFunction>(CCD_ROW.class));
      for (CCD_ROW row : CCD_ROW.values()) {
        cache.get(XpCcdType.RP).get(fov).put(row, new InterpolatedRelativeDispersionFunction(XpCcdType.RP, fov, row));
      }
    }
  }

  public InterpolatedRelativeDispersionFunction getRelative(XpCcdType xp, FOV fov, CCD_ROW row) {
    // Only FOV1 and FOV2 are populated, so any other field of view gives a null inner map and a
    // NullPointerException here.
    return cache.get(xp).get(fov).get(row);
  }

  public InterpolatedAbsoluteDispersionFunction getAbsolute(XpCcdType xp, FOV fov, CCD_ROW row, double refAlPos, double refWl) {
    // Each call creates a new object, anchored so that refWl maps to refAlPos.
    return new InterpolatedAbsoluteDispersionFunction(cache.get(xp).get(fov).get(row), refAlPos, refWl);
  }
}
