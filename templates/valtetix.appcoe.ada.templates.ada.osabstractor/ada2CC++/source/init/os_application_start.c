#include "os_application_start.h"

void os_application_start(void)
{
/* INCLUDE_OS_ADA */
    hello_world();
/* END INCLUDE_OS_ADA */
}
