/*
 * Holds one shared instance that caches public no-argument ViewRenderer constructors by fully
 * qualified class name, and keeps one Analysis per thread. getNamedClass checks the cache first
 * and, on a miss, resolves the class by reflection and stores the constructor. dtor empties and
 * drops both the cache and the instance, so it must be the last call made on this class.
 */
package com.pribenia.modeling.analysis.documentrenderers;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.ViewRenderer;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AnalysisSingleton {

  private static AnalysisSingleton s_Instance = new AnalysisSingleton();

  private AnalysisSingleton() {

  }

  public static AnalysisSingleton getInstance() {
    return s_Instance;
  }
  
  private Map<String,Constructor<ViewRenderer>> m_ctorCache = Collections.synchronizedMap(new HashMap<>());

  /**
   * Each thread sees only the Analysis it set itself; on any other thread getAnalysis returns null
   * until that thread calls setAnalysis.
   */
  private ThreadLocal<Analysis> tlmoAnalysis = new ThreadLocal<>();

  void cacheConstructor(Constructor<ViewRenderer>  m_ctor) {
    if (null != m_ctor) {
      // Constructor.getName returns the declaring class's binary name, so the key matches the name
      // that getNamedClass looks up.
      m_ctorCache.put(m_ctor.getName(), m_ctor);
    }
  }

  public Constructor<ViewRenderer>  getConstructor(String i_className) {
    return m_ctorCache.get(i_className);
  }

  public static void dtor() {
    getInstance().m_ctorCache.clear();
    getInstance().m_ctorCache = null;

    s_Instance = null;
  }

  /**
   * Returns null when the class can't be loaded or has no public no-argument constructor; failures
   * are not cached, so each call retries them.
   */
  public static Constructor getNamedClass(String i_FQCN) {

    Constructor m_Ctor;
 
    m_Ctor = getInstance().getConstructor(i_FQCN);
    if (m_Ctor == null) {
      try {
        m_Ctor = Class.forName(i_FQCN).getConstructor();
        getInstance().cacheConstructor(m_Ctor);
      } catch (SecurityException | NoSuchMethodException | ClassNotFoundException ex) {
      }
    }
    return m_Ctor;
  }
  
  public static void setAnalysis(Analysis moAnalysis){
    getInstance().tlmoAnalysis.set(moAnalysis);
  }
  
  public static Analysis getAnalysis(){
    return getInstance().tlmoAnalysis.get();
  }
}
