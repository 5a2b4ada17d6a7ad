-- The data a BankFusion database starts with, run after bankfusion-schema.sql (again and again: rows that are
-- there already are kept).

-- The Camel context of the messaging service (artefact "camel-context", type 26), which CamelProfiles writes to
-- conf/messaging/events/camel-context.xml, loads with Spring and deletes: so its data is the bytes of that Spring
-- XML file. Bean "camel" is the context, started by MessagingService.execute() once the server is up; bean
-- "transportProfiles" holds, by kind ("jms", "tcp", "file"), the settings of the context's end points by end point
-- id. This one has one end point, "webServices": the address of the web services that WebServiceHost serves
-- (webservice.http.port, conf/bankfusion.properties) and that their WSDLs give. Add Endpoint beans (and their
-- settings) to reach TCP, JMS or file systems through Camel.
INSERT IGNORE INTO BFTB_RESOURCE (BFIDPK, BFARTEFACTID, BFTYPE, BFDISPLAYNAME, BFRESOURCEDATA) VALUES ('camel-context',
  'camel-context', 26, 'Camel context', '<?xml version="1.0" encoding="UTF-8"?>
<beans xmlns="http://www.springframework.org/schema/beans" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
       xsi:schemaLocation="http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-3.1.xsd">
  <bean id="camel" class="org.apache.camel.spring.SpringCamelContext"/>
  <bean id="transportProfiles" class="com.oblatro.bankfusion.subsystem.messaging.runtime.config.TransportProfile">
    <property name="transportProfiles"><map/></property>
  </bean>
  <bean id="webServices" class="org.apache.camel.component.http.HttpEndpoint">
    <constructor-arg value="http://127.0.0.1:8280/bfweb"/>
    <constructor-arg><bean class="org.apache.camel.component.http.HttpComponent"/></constructor-arg>
    <constructor-arg value="http://127.0.0.1:8280/bfweb"/>
  </bean>
</beans>
');
