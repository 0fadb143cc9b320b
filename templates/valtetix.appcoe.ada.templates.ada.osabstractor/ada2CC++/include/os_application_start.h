#ifndef OS_APPLICATION_START_H
#define OS_APPLICATION_START_H

/* INCLUDE_OS_ADA */
extern void adainit(void);
extern void hello_world(void);
/* END INCLUDE_OS_ADA */

void os_application_start(void);

#endif
