/*
 * Holds one shared set of three CatalogueList collections, for XPredmet, XKlasSkupina and
 * XPrubeznaZnamka, reached through INSTANCE or get(). The fields are public and not final, so any
 * code can fill or replace them.
 */
package cz.dallavex.uza.app;

import cz.dallavex.uza.logic.CatalogueList;
import cz.dallavex.uza.model.XKlasSkupina;
import cz.dallavex.uza.model.XPredmet;
import cz.dallavex.uza.model.XPrubeznaZnamka;

/**
 *  A singleton.
 *
 *  Enum provides additional serialization mechanics at no cost.
 */
public enum Catalogue {

    INSTANCE;

    public CatalogueList<XPredmet> predmety = new CatalogueList<XPredmet>();
    public CatalogueList<XKlasSkupina> klasSkupiny = new CatalogueList<XKlasSkupina>();
    public CatalogueList<XPrubeznaZnamka> prubezneZnamky = new CatalogueList<XPrubeznaZnamka>();

    public static Catalogue get() { return INSTANCE; }

}
