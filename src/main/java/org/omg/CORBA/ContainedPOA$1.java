package org.omg.CORBA;
