/*
 * Loads a shared Spring bean factory for messaging once, when the class is initialized, and looks
 * up beans in it by name. The static block locates the bean-ref context file through
 * ContextSingletonBeanFactoryLocator and keeps the factory registered as BFMessagingCoreFactory.
 * getSpringMessageBean delegates each lookup to that factory.
 */
package com.oblatro.bankfusion.gateway.jms;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

public final class SpringMessagingConfigLoader {
    
    private static final String BEAN_REF_CONTEXT_NAME = "conf/messaging/events/BFBeanRefContext.xml";
    private static final String BEAN_MESSAGING_FACTORY = "BFMessagingCoreFactory";
    private static final transient Log logger = LogFactory.getLog(SpringMessagingConfigLoader.class.getName()); 
    private static BeanFactory factory;
    
    static {
        // If loading throws here, the class fails to initialize and cannot be used.
        loadApplicationContext();
    }
    
    private static void loadApplicationContext() {
        logger.info("Loading spring message bean factory..");
        BeanFactoryLocator beanFactoryLocator = ContextSingletonBeanFactoryLocator.getInstance(BEAN_REF_CONTEXT_NAME);
        BeanFactoryReference bfReference = beanFactoryLocator.useBeanFactory(BEAN_MESSAGING_FACTORY);
        factory = bfReference.getFactory();
        
        logger.info("Loaded spring message bean factory successfully..");
    }
    
    public static Object getSpringMessageBean(String beanName) {
        try {
            return factory.getBean(beanName);
        } catch (Exception e) {
            logger.error("Exception while getting bean for name " + beanName +
                    ".. Exception is " + e.getMessage());
        }
        return null;
    }
}
