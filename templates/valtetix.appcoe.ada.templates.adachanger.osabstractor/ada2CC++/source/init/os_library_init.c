#include "os_application_start.h"

void os_library_init(void)
{
/* INCLUDE_OS_ADA */
    adainit();
/* END INCLUDE_OS_ADA */
}
