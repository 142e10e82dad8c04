/*
 * greenDAO session holding one DAO for each of seven entity types over a single database. The
 * constructor clones each config from daoConfigMap and sets up an identity scope of the requested
 * type on the clone. It then builds the DAO from that clone and registers the DAO under its entity
 * class. clear() empties all seven identity caches without touching stored rows, and the getters
 * return the same DAO instances for the session's lifetime.
 */
package com.dallelix.todocanberra.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned copies of the map's configs; each carries this session's identity cache.
     */
    private final DaoConfig eventsDaoConfig;
    private final DaoConfig attractionsDaoConfig;
    private final DaoConfig facilitiesDaoConfig;
    private final DaoConfig categoryFacilitiesDaoConfig;
    private final DaoConfig pointsOfInterestDaoConfig;
    private final DaoConfig attractionCategoriesDaoConfig;
    private final DaoConfig eventCategoriesDaoConfig;

    private final EventsDao eventsDao;
    private final AttractionsDao attractionsDao;
    private final FacilitiesDao facilitiesDao;
    private final CategoryFacilitiesDao categoryFacilitiesDao;
    private final PointsOfInterestDao pointsOfInterestDao;
    private final AttractionCategoriesDao attractionCategoriesDao;
    private final EventCategoriesDao eventCategoriesDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the map's config untouched, so sessions built from one map get separate
        // identity caches; a map with no entry for this DAO class throws NullPointerException
        // here.
        eventsDaoConfig = daoConfigMap.get(EventsDao.class).clone();
        // All configs get their scope before any DAO is constructed below, since each DAO is built
        // from its config.
        eventsDaoConfig.initIdentityScope(type);

        attractionsDaoConfig = daoConfigMap.get(AttractionsDao.class).clone();
        attractionsDaoConfig.initIdentityScope(type);

        facilitiesDaoConfig = daoConfigMap.get(FacilitiesDao.class).clone();
        facilitiesDaoConfig.initIdentityScope(type);

        categoryFacilitiesDaoConfig = daoConfigMap.get(CategoryFacilitiesDao.class).clone();
        categoryFacilitiesDaoConfig.initIdentityScope(type);

        pointsOfInterestDaoConfig = daoConfigMap.get(PointsOfInterestDao.class).clone();
        pointsOfInterestDaoConfig.initIdentityScope(type);

        attractionCategoriesDaoConfig = daoConfigMap.get(AttractionCategoriesDao.class).clone();
        attractionCategoriesDaoConfig.initIdentityScope(type);

        eventCategoriesDaoConfig = daoConfigMap.get(EventCategoriesDao.class).clone();
        eventCategoriesDaoConfig.initIdentityScope(type);

        eventsDao = new EventsDao(eventsDaoConfig, this);
        attractionsDao = new AttractionsDao(attractionsDaoConfig, this);
        facilitiesDao = new FacilitiesDao(facilitiesDaoConfig, this);
        categoryFacilitiesDao = new CategoryFacilitiesDao(categoryFacilitiesDaoConfig, this);
        pointsOfInterestDao = new PointsOfInterestDao(pointsOfInterestDaoConfig, this);
        attractionCategoriesDao = new AttractionCategoriesDao(attractionCategoriesDaoConfig, this);
        eventCategoriesDao = new EventCategoriesDao(eventCategoriesDaoConfig, this);

        // Registering maps the entity class to its DAO so the session's generic entity methods,
        // such as insert(entity), can find the right DAO.
        registerDao(Events.class, eventsDao);
        registerDao(Attractions.class, attractionsDao);
        registerDao(Facilities.class, facilitiesDao);
        registerDao(CategoryFacilities.class, categoryFacilitiesDao);
        registerDao(PointsOfInterest.class, pointsOfInterestDao);
        registerDao(AttractionCategories.class, attractionCategoriesDao);
        registerDao(EventCategories.class, eventCategoriesDao);
    }
    
    /**
     * Forgets cached entity instances so later loads build fresh objects from the database; stored
     * data is unchanged.
     */
    public void clear() {
        eventsDaoConfig.getIdentityScope().clear();
        attractionsDaoConfig.getIdentityScope().clear();
        facilitiesDaoConfig.getIdentityScope().clear();
        categoryFacilitiesDaoConfig.getIdentityScope().clear();
        pointsOfInterestDaoConfig.getIdentityScope().clear();
        attractionCategoriesDaoConfig.getIdentityScope().clear();
        eventCategoriesDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the DAO created in the constructor, never a new one.
     */
    public EventsDao getEventsDao() {
        return eventsDao;
    }

    public AttractionsDao getAttractionsDao() {
        return attractionsDao;
    }

    public FacilitiesDao getFacilitiesDao() {
        return facilitiesDao;
    }

    public CategoryFacilitiesDao getCategoryFacilitiesDao() {
        return categoryFacilitiesDao;
    }

    public PointsOfInterestDao getPointsOfInterestDao() {
        return pointsOfInterestDao;
    }

    public AttractionCategoriesDao getAttractionCategoriesDao() {
        return attractionCategoriesDao;
    }

    public EventCategoriesDao getEventCategoriesDao() {
        return eventCategoriesDao;
    }

}
