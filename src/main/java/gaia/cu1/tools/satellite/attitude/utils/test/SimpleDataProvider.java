package gaia.cu1.tools.satellite.attitude.utils.test;

import gaia.cu1.tools.data.GenericDataProvider;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;

import java.util.Collection;
import java.util.Map;

/**
 * The simplest possible implementation of a GenericDataProvider used for
 * tests, returning the collection mapped to the requested type.
 */
public class SimpleDataProvider implements GenericDataProvider {
    private Map<Class<?>, Collection<?>> map;

    /**
     * The map is stored as given, not copied, so later changes by the caller are seen by loadData.
     */
    public SimpleDataProvider(Map<Class<?>, Collection<?>> map) {
        this.map = map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends GaiaRoot> Collection<E> loadData(Class<E> dmType) throws GaiaException {
        // A type missing from the map gives null, not an empty collection; the cast is unchecked,
        // so each entry must hold elements of its key type.
        return (Collection<E>) map.get(dmType);
    }

    @Override
    public <E extends GaiaRoot> Collection<E> loadData(Class<E> dmType, long[] solutionIds) throws GaiaException {
        // TODO -- implement
        throw new GaiaFailure("Not implemented");
    }
}
