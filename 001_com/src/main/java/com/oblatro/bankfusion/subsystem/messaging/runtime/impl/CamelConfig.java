/*
 * Serves as one configured type entry loaded from the Camel configuration profile, and removes JMX
 * MBeans whose names contain any configured type. unRegisterBean takes the MBean server from the
 * Camel context's management agent and builds four attribute queries. It then loads the type list,
 * collects all four result sets and unregisters matching beans set by set. An exception from any
 * unregister call propagates and stops the method, and beans already removed stay unregistered.
 */
package com.oblatro.bankfusion.subsystem.messaging.runtime.impl;

import com.oblatro.bankfusion.common.util.BankFusionCastorSupport;
import com.fennomex.bankfusion.utils.Tracer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;

import org.apache.camel.CamelContext;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CamelConfig  {

		  public static final String cvsRevision = "$Revision: 1.3 $";
		  private static final Log LOG = LogFactory.getLog(CamelConfig.class);
		  public static final String CAMEL_CONFIG = "conf/management/camelConfig.xml";
		  public static final String CAMEL_CONFIG_MAPPING = "conf/management/camelConfigMapping.xml";
		  public MBeanServer mBeanServer;
		  
		  static{
		    Tracer.register(cvsRevision);
		  }
		  
		/**
		 * A substring matched against the full ObjectName text. It must be non-null for every
		 * entry, since String.contains throws NullPointerException on null.
		 */
		private String type;
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public void unRegisterBean(CamelContext camelContext) throws MBeanRegistrationException, InstanceNotFoundException, MalformedObjectNameException, NullPointerException {
				// The server comes from the context, not from the public mBeanServer field.
				MBeanServer mBeanServer = camelContext.getManagementStrategy().getManagementAgent().getMBeanServer();		 
				QueryExp exp2 = Query.match(Query.attr("CamelId"), Query.value("camel"));
				QueryExp exp4 = Query.match(Query.attr("LogLevel"),Query.value("INFO"));
				// Query.match takes wildcard patterns, so these two queries select Id values
				// beginning with MinaComponent or DeadLetterChannel.
				QueryExp expthread=Query.match(Query.attr("Id"),Query.value("MinaComponent*"));
				QueryExp expthread1=Query.match(Query.attr("Id"),Query.value("DeadLetterChannel*"));
				QueryExp exp6 = Query.or(exp2,exp4);
				ObjectName objname = null;
				new HashMap<String, String>();
			
				// The profile is re-read from the mapping and config files on every call.
				CamelConfigList camelConfigList = (CamelConfigList) BankFusionCastorSupport.loadProfile(CAMEL_CONFIG_MAPPING, CAMEL_CONFIG);
				List<CamelConfig> typeConfigList = camelConfigList.getCamelConfigList();
				CamelConfig camelConfig = null;
				for (int i = 0; i < typeConfigList.size(); i++) {
					camelConfig = typeConfigList.get(i);					
					
				}
				// A null ObjectName matches every registered name, so only the attribute queries
				// filter. All four sets are collected before any bean is removed.
				Set<ObjectName> set1 = mBeanServer.queryNames(objname, exp6);  
				Set<ObjectName> set2 = mBeanServer.queryNames(objname, exp4);  
				Set<ObjectName> set3=mBeanServer.queryNames(objname, expthread);
				Set<ObjectName> set4=mBeanServer.queryNames(objname, expthread1);
				Iterator<ObjectName> iter = set1.iterator();
				Iterator<ObjectName> iter1 = set2.iterator();
				Iterator<ObjectName> iter2 = set3.iterator();	
				Iterator<ObjectName> iter3 = set4.iterator();
				// unregister every queried MBean whose name contains a configured type
				while (iter.hasNext()) {
					ObjectName obj3 = iter.next();
					 String mbeannme = obj3.toString();
					for(int i =0;i<typeConfigList.size();i++){
						camelConfig = typeConfigList.get(i);
						CharSequence charSequence1 = camelConfig.getType();
						if(mbeannme.contains(charSequence1)){
							mBeanServer.unregisterMBean(obj3);
						}
					}
				}
				while (iter1.hasNext()) {
					ObjectName obj4 = iter1.next();
					String mbeannme = obj4.toString();
					for(int i =0;i<typeConfigList.size();i++){
						camelConfig = typeConfigList.get(i);
						CharSequence charSequence1 = camelConfig.getType();
						// Every LogLevel INFO match is also in the first set, whose loop has
						// already unregistered name matches. This check avoids
						// InstanceNotFoundException for beans removed there.
						if(mbeannme.contains(charSequence1) && mBeanServer.isRegistered(obj4)){
							mBeanServer.unregisterMBean(obj4);
						}
					}
				
				}	
				while (iter2.hasNext()) {
					ObjectName obj5 = iter2.next();
					String mbeannme = obj5.toString();
					for(int i =0;i<typeConfigList.size();i++){
						camelConfig = typeConfigList.get(i);
						CharSequence charSequence1 = camelConfig.getType();
						if(mbeannme.contains(charSequence1)){
							mBeanServer.unregisterMBean(obj5);
						}
					}
				}
				while (iter3.hasNext()) {
					ObjectName obj6 = iter3.next();
					String mbeannme = obj6.toString();
					for(int i =0;i<typeConfigList.size();i++){
						camelConfig = typeConfigList.get(i);
						CharSequence charSequence1 = camelConfig.getType();
						if(mbeannme.contains(charSequence1)){
							mBeanServer.unregisterMBean(obj6);
						}
					}
				
				}
		}
	}
